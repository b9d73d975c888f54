/*
 * Opens one window per call that draws a data series scaled to fill the panel inside a 20-pixel
 * margin, either as small squares or as a polyline joining consecutive points. The static Dibuja
 * overloads fill in defaults (the index as x, line mode) and all end in the four-argument one,
 * which builds the panel. The panel keeps references to the caller's arrays, and paintComponent
 * recomputes their range on each repaint.
 */
package senales;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Graficas de datos, cada una en su propia ventana y escalada al rango de los datos.
 */
public class grafica extends JPanel {

    double[] x, y;
    boolean puntos;     // true: solo los puntos; false: unidos por lineas

    /**
     * Stores the arrays without copying them, so changes the caller makes later show on the next
     * repaint.
     */
    grafica(double[] x, double[] y, boolean puntos) {
        this.x = x;
        this.y = y;
        this.puntos = puntos;
    }

    /**
     * y contra su indice, unidos por lineas.
     */
    public static void Dibuja(String titulo, double[] y) {
        // For a y of length 4, x becomes {0, 1, 2, 3}.
        double[] x = new double[y.length];
        for (int i = 0; i < y.length; i++) {
            x[i] = i;
        }
        Dibuja(titulo, x, y);
    }

    public static void Dibuja(String titulo, double[] x, double[] y) {
        Dibuja(titulo, x, y, 0);
    }

    /**
     * Con tipo 1 solo los puntos; con otro tipo unidos por lineas.
     */
    public static void Dibuja(String titulo, double[] x, double[] y, int tipo) {
        JFrame ventana = new JFrame(titulo);
        // Disposing instead of exiting lets one plot window close without ending the program,
        // unlike the window that Consola opens.
        ventana.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        ventana.add(new grafica(x, y, tipo == 1));
        ventana.setSize(500, 400);
        ventana.setVisible(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // min and max start from a[0], so painting empty arrays throws.
        double xmin = min(x), xmax = max(x), ymin = min(y), ymax = max(y);
        int m = 20, w = getWidth() - 2 * m, h = getHeight() - 2 * m;
        // When every value is equal the scale is 0, which puts every point on the margin instead
        // of dividing by zero. For example, with x from 0 to 4 and w = 460, ex = 115 and x = 2
        // maps to 20 + 230 = 250.
        double ex = xmax > xmin ? w / (xmax - xmin) : 0;
        double ey = ymax > ymin ? h / (ymax - ymin) : 0;
        g.setColor(Color.BLUE);
        int xa = 0, ya = 0;
        for (int i = 0; i < x.length; i++) {
            int xp = m + (int) ((x[i] - xmin) * ex);
            // Screen y grows downward, so ymin lands at the bottom (m + h) and ymax at the top
            // (m).
            int yp = m + h - (int) ((y[i] - ymin) * ey);
            if (puntos) {
                // A 3x3 square centered on the point.
                g.fillRect(xp - 1, yp - 1, 3, 3);
            } else if (i > 0) {
                g.drawLine(xa, ya, xp, yp);
            }
            // Remembers the point so the next one can be joined to it; the first point only sets
            // it.
            xa = xp;
            ya = yp;
        }
    }

    static double min(double[] a) {
        double v = a[0];
        for (double b : a) {
            v = Math.min(v, b);
        }
        return v;
    }

    static double max(double[] a) {
        double v = a[0];
        for (double b : a) {
            v = Math.max(v, b);
        }
        return v;
    }
}
