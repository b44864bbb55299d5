package app.webview;

/**
 * 文本源抽象类
 */
public abstract class TextSource {
    /**
     * 获取文本内容
     *
     * @return CharSequence表示文本内容
     */
    public abstract CharSequence getText();

    /**
     * 获取文本长度
     *
     * @return int表示文本长度
     */
    public abstract int getLength();
}
