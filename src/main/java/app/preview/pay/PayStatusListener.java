package app.preview.pay;

/**
 * Told WeChat's answer: its errCode and, on success, its data.
 */
public interface PayStatusListener {
    void onStatus(int errCode, String data);
}
