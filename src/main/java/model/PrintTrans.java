package model;

import java.util.Queue;

import callback.PrintCallback;

/**
 * A print transaction: its beans, sent in one write, and the callback told its result.
 */
public class PrintTrans {
    private Queue<PrintBean> beans;
    private PrintCallback callback;

    public Queue<PrintBean> getBeans() {
        return beans;
    }

    public void setBeans(Queue<PrintBean> beans) {
        this.beans = beans;
    }

    public PrintCallback getCallback() {
        return callback;
    }

    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }
}
