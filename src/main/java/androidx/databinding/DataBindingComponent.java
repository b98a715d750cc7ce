package androidx.databinding;

/**
 * The binding-adapter component of this app. Every adapter it uses is static, so it asks for no
 * instances.
 */
public interface DataBindingComponent {
}
