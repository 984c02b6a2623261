/*
 * Chooses and builds the printer driver for the device the app runs on. getPrinter creates a
 * PrinterFactory. Its factoryPrint asks getPrinterModuleName for a module key derived from
 * Build.MODEL, looks that key up in the static modules map to get a fully qualified class name,
 * and builds that class by reflection through its public constructor that takes a Context. Any
 * reflective failure becomes an IllegalArgumentException, so callers see one exception type when
 * the driver class is absent from the classpath or cannot be built.
 */
package br.com.talrezo.printer;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import br.com.talrezo.printer.Util.EnumPos;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PrinterManager {

    /**
     * Maps a module key to a driver class name. Every key getPrinterModuleName can return has an
     * entry here, so the lookup in factoryPrint finds a class name for each of them. The map is
     * wrapped as unmodifiable once the class is loaded.
     */
    private static final Map<String, String> modules;

    static {
        Map<String, String> aMap = new HashMap<>();
        aMap.put("printer_verifone", "br.com.talrezo.printer_verifone.PrinterVerifone");
        aMap.put("printer_simulado", "br.com.talrezo.printersimulado.PrinterSimulado");
        aMap.put("printer_gpos700", "br.com.talrezo.printer_alvonia.PrinterGPOS700");
        aMap.put("printer_alvonia_gedi", "br.com.talrezo.printer_alvonia.PrinterAlvoniaGEDI");
        aMap.put("printer_n910","br.com.talrezo.printer_newland.PrinterN910");
        aMap.put("printer_ep5855", "br.com.talrezo.printer_altania.PrinterEP5855");
        aMap.put("printer_x990","br.com.talrezo.printer_verifoneX990.PrinterX990");
        aMap.put("printer_ingenico","br.com.talrezo.printer_ingenico.PrinterA8");
        aMap.put("printer_pax","br.com.talrezo.printer_pax.PrinterA920");

        modules = Collections.unmodifiableMap(aMap);
    }

    /**
     * The private constructor keeps the class to static use only.
     */
    private PrinterManager() {
    }

    /**
     * The result depends only on the device model read inside getPrinterModuleName. A new driver
     * instance is built on every call and nothing is cached.
     */
    public static IPrinter getPrinter(Context context, String name) {
        return new PrinterFactory(context).factoryPrint();
    }

    private static class PrinterFactory {

        private Context context;

        PrinterFactory(Context context) {
            this.context = context;
        }

        /**
         * Resolves the module key, maps it to a class name and calls that class's constructor with
         * the Context parameter reflectively. A class without a public constructor taking exactly
         * Context fails with NoSuchMethodException, which is mapped like a missing class.
         */
        private IPrinter factoryPrint() {
            try {
                String pos = getPrinterModuleName();
                Log.d("PrinterManager", pos);
                String className = modules.get(pos);
                Log.d("PrinterManager", "className: " + className);
                Class<?> className2 = Class.forName(className);
                Constructor<?> classConstructor = className2.getConstructor(Context.class);
                Log.d("PrinterManager", "constructor ok!");
                // A null context is only logged. It is still passed to the driver constructor,
                // which decides how to handle it.
                if (context == null) {
                    Log.d("PrinterManager", "context is null!");
                }
                // The new instance is cast to IPrinter, so each class named in modules must
                // implement that interface.
                IPrinter printer = (IPrinter) classConstructor.newInstance(context);
                Log.d("PrinterManager", "instance ok!");
                return printer;
            } catch (ClassNotFoundException e) {
                // Each reflective failure logs its own message for diagnosis but is rethrown with
                // the same text, so only the log tells the causes apart.
                Log.d("PrinterManager", "class not found");
                e.printStackTrace();
                throw new IllegalArgumentException("A impressora desejada não existe!");
            } catch (NoSuchMethodException e) {
                Log.d("PrinterManager", "constructor not found");
                e.printStackTrace();
                throw new IllegalArgumentException("A impressora desejada não existe!");
            } catch (IllegalAccessException e) {
                Log.d("PrinterManager", "illegal access: " + e.getMessage());
                e.printStackTrace();
                throw new IllegalArgumentException("A impressora desejada não existe!");
            } catch (InstantiationException e) {
                Log.d("PrinterManager", "instantiation: " + e.getMessage());
                e.printStackTrace();
                throw new IllegalArgumentException("A impressora desejada não existe!");
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps an exception thrown inside the driver's own
                // constructor.
                Log.d("PrinterManager", "invocation target: " + e.getMessage());
                e.printStackTrace();
                throw new IllegalArgumentException("A impressora desejada não existe!");
            }
        }

        /**
         * Starts from printer_simulado, which it keeps for any model the switch does not name.
         */
        private String getPrinterModuleName() {
            String posName;
            String printerName = "printer_simulado";


            // Spaces and hyphens are stripped so the model can match the enum's names, e.g. "A
            // 920" or "A-920" both become "A920".
            posName = Build.MODEL.replace(" ", "").replace("-","");
            // Unknown models are replaced by DEFAULT before valueOf is called. The switch then
            // leaves DEFAULT on the simulated printer.
            if (!EnumPos.existeIntegracao(posName))
                posName = "DEFAULT";
            Log.d("[MODELO]",posName);
            try {
                // Some models share a driver: WIZARPOSQ2 and EP5855 both map to printer_ep5855.
                switch (EnumPos.valueOf(posName)) {

                    case GPOS700:
                        printerName = "printer_gpos700";
                        break;
                    case A920:
                        printerName = "printer_pax";
                        break;
                    case APOSA8OVS:
                        printerName = "printer_ingenico";
                        break;
                    case VerifoneCarbon10:
                        printerName = "printer_verifone";
                        break;
                    case N910:
                        printerName = "printer_n910";
                        break;
                    case WIZARPOSQ2:
                    case EP5855:
                        printerName = "printer_ep5855";
                        break;
                    case X990:
                        printerName = "printer_x990";
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
                /* MANTER PADRÃO SIMULADO */
            }

            return printerName;
        }
    }
}
