package interfaces;

/**
 * Click callback that carries one item of type T.
 */
public interface OnItemClickListener<T> {
    void onClick(T params);
}
