package br.com.brirelor.tectoy.service;

/**
 * A byte link to a device: a read waits for a whole reply.
 */
interface ICommunicationDevice {
    byte[] read(int v);

    void write(byte[] data);
}
