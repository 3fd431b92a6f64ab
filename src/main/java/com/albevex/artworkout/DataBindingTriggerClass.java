/*
 * An empty public class that declares no fields, methods or behavior.
 */
package com.albevex.artworkout;

public class DataBindingTriggerClass {
}
