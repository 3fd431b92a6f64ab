package com.albevex.artworkout

/**
 * Settings: adFlag 1 turns the ads on (0, the default, leaves them off); versionCode, versionNote and
 * pathUrl describe the offered update, empty until set.
 */
object SerialConfig {
    var adFlag = 0
    var versionCode = ""
    var versionNote = ""
    var pathUrl = ""
}
