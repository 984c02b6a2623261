/*
 * Three shared marker instances that identify printer models; they hold no data and compare by
 * identity.
 */
package br.com.alvonia.libescpos;

public class ModelAlvonia  {
    public static final ModelAlvonia TSG_800 =new ModelAlvonia();
    public static final ModelAlvonia G250 =new ModelAlvonia();
    public static final ModelAlvonia A112 =new ModelAlvonia();
}
