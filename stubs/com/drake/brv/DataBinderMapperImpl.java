// Small stand-in for the data binding mapper of the drake BRV library (no registry serves it
// here): like the baseAdapters stand-in it extends, it knows no layouts.
package com.drake.brv;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
