package senales;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Base de los programas con ventana: la ventana se divide en 4 areas (2x2) donde se grafican
 * imagenes. Las imagenes RGB se guardan como double[3][nr][nc] con valores de 0 a 255.
 */
public abstract class basico extends JPanel {

    public int nr, nc;                                  // renglones y columnas de la imagen actual
    /**
     * Index k sets the place in the 2x2 grid: 0 top left, 1 top right, 2 bottom left, 3 bottom
     * right.
     */
    final BufferedImage[] areas = new BufferedImage[4]; // imagen de cada area

    public abstract void principal();

    /**
     * Lee una imagen (PNG) en [3][nr][nc] (rojo, verde, azul) y fija nr y nc.
     */
    public double[][][] LeeImagenRGB(String nombre) {
        BufferedImage img;
        try {
            img = ImageIO.read(new File(nombre));
        } catch (IOException e) {
            throw new UncheckedIOException(nombre, e);
        }
        // nr and nc are overwritten on every read, so they always describe the last image read.
        nr = img.getHeight();
        nc = img.getWidth();
        double[][][] I = new double[3][nr][nc];
        for (int i = 0; i < nr; i++) {
            for (int j = 0; j < nc; j++) {
                // getRGB takes the column first and then the row. The masks drop the alpha byte.
                int rgb = img.getRGB(j, i);
                I[0][i][j] = (rgb >> 16) & 255;
                I[1][i][j] = (rgb >> 8) & 255;
                I[2][i][j] = rgb & 255;
            }
        }
        return I;
    }

    /**
     * Guarda I como PNG RGB; los valores se redondean y se limitan a 0..255.
     */
    public void GuardaImagenRGB(double[][][] I, String nombre) {
        try {
            ImageIO.write(ImagenRGB(I), "png", new File(nombre));
        } catch (IOException e) {
            throw new UncheckedIOException(nombre, e);
        }
    }

    public void GraficaImagen(double[][][] I, int k) {
        areas[k] = ImagenRGB(I);
        repaint();
    }

    /**
     * Grafica una imagen de un canal en niveles de gris, escalada de su minimo a su maximo.
     */
    public void GraficaImagen(double[][] I, int k) {
        // Needs at least one row and one column, and all rows as long as the first.
        int n = I.length, m = I[0].length;
        double min = I[0][0], max = I[0][0];
        for (double[] renglon : I) {
            for (double v : renglon) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        // A constant image gets scale 0 and draws black, with no division by zero. Example: values
        // 5..6 give scale 255, so 5.5 maps to round(127.5) = 128.
        double escala = max > min ? 255 / (max - min) : 0;
        BufferedImage img = new BufferedImage(m, n, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                int g = (int) Math.round((I[i][j] - min) * escala);
                img.setRGB(j, i, (g << 16) | (g << 8) | g);
            }
        }
        areas[k] = img;
        repaint();
    }

    static BufferedImage ImagenRGB(double[][][] I) {
        // The size comes from channel 0, so all three channels must be n x m.
        int n = I[0].length, m = I[0][0].length;
        BufferedImage img = new BufferedImage(m, n, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                int rgb = 0;
                for (int d = 0; d < 3; d++) {
                    // Each pass shifts the earlier channels up 8 bits, so red ends in bits 16-23.
                    // Clamping comes after rounding: -5 becomes 0, 300 becomes 255 and 12.6
                    // becomes 13.
                    rgb = (rgb << 8) | (int) Math.max(0, Math.min(255, Math.round(I[d][i][j])));
                }
                img.setRGB(j, i, rgb);
            }
        }
        return img;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Each area is stretched to half the panel. k % 2 picks the column and k / 2 picks the
        // row.
        int w = getWidth() / 2, h = getHeight() / 2;
        for (int k = 0; k < 4; k++) {
            if (areas[k] != null) {
                g.drawImage(areas[k], (k % 2) * w, (k / 2) * h, w, h, null);
            }
        }
    }
}
