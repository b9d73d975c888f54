package senales;

import javax.swing.JFrame;

/**
 * Abre la ventana de un programa basico y ejecuta su metodo principal.
 */
public class Consola {

    public static void run(basico b, int ancho, int alto) {
        JFrame ventana = new JFrame(b.getClass().getSimpleName());
        ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        ventana.add(b);
        ventana.setSize(ancho, alto);
        ventana.setVisible(true);
        // principal runs on the calling thread, after the window is already visible.
        b.principal();
    }
}
