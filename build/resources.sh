#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs' classes onto the class paths, compiles
# src/main/res with the AARs' res through Debian's aapt v1 into the resources apk that Robolectric
# loads, makes the libraries' R classes and writes Robolectric's test_config.properties.
set -euo pipefail
framework=$1
t=target
gen=$t/generated-sources/aapt
rm -rf $t/aar "$gen"
mkdir -p $t/aar "$gen" $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res)
packages=()

unpack() { # aar, classes dir
    local d=$t/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
    if [ "$2" = $t/classes ] && [ -d "$d/res" ]; then
        # aapt v1 reads no <id name=".."/>, the aapt2 form some libraries use.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
}

main=$(tr ':' '\n' < $t/aars-main.txt)
for a in $main; do unpack "$a" $t/classes; done
for a in $(tr ':' '\n' < $t/aars-test.txt); do
    grep -qxF "$a" <<< "$main" || unpack "$a" $t/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" -J "$gen" --extra-packages "$extra" -F $t/resources.ap_

# The committed R.java stays the app's R: aapt's copy only checks that every shared name agrees.
python3 - "$gen/com/albevex/artworkout/R.java" src/main/java/com/albevex/artworkout/R.java <<'PY'
import re, sys
def ids(path):
    out, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m:
            out[kind, m.group(1)] = int(m.group(2), 0)
    return out
made, committed = ids(sys.argv[1]), ids(sys.argv[2])
wrong = [f"{k}.{n}: aapt {made[k, n]:#x}, R.java {committed[k, n]:#x}"
         for k, n in sorted(made.keys() & committed.keys()) if made[k, n] != committed[k, n]]
if wrong:
    sys.exit("resource ids differ from R.java:\n" + "\n".join(wrong))
PY
rm "$gen/com/albevex/artworkout/R.java"

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
