// Small stand-in for DataBindingComponent of the databinding-runtime library, which no registry serves here.
package androidx.databinding;

public interface DataBindingComponent {
}
