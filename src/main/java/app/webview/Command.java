package app.webview;

/**
 * 抽象类 Command 表示一个命令，包含一个抽象方法 execute 用于执行命令。
 * 子类需要实现 execute 方法来执行具体的命令操作。
 */
public abstract class Command {
    /**
     * 执行命令的抽象方法
     */
    public abstract void execute();
}
