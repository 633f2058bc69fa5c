package app.preview.pay;

/**
 * Declares no methods, so implementers take on no obligations.
 */
public interface PayListener {
}
