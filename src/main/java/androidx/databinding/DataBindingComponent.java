package androidx.databinding;

/**
 * The interface the data-binding compiler generates for an app; it has no methods when no
 * binding adapter needs an instance. databinding-runtime refers to it.
 */
public interface DataBindingComponent {
}
