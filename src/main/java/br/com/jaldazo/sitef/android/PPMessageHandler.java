package br.com.jaldazo.sitef.android;

/** Shows the operator the messages the pinpad asks for; handed in by the caller. */
interface PPMessageHandler {
    void handleNotifyMessage(String message);
}
