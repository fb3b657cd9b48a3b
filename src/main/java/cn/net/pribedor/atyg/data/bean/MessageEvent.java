/*
 * Event carrying a mode and an optional integer; the one-argument and no-argument constructors
 * leave dataInt at 0.
 */
package cn.net.pribedor.atyg.data.bean;

public class MessageEvent {
    public int mode;
    public int dataInt;

    public MessageEvent(int mode) {
        this.mode = mode;
    }

    public MessageEvent(int mode, int dataInt) {
        this.mode = mode;
        this.dataInt = dataInt;
    }

    public MessageEvent() {
    }
}
