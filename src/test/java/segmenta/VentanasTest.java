/*
 * Runs windowed programs through Consola.run, which returns once principal finishes, then checks
 * what they print, the files they write and the images they graph. Anonymous subclasses override
 * GraficaImagen to capture the arrays before delegating to the real drawing. Opening a JFrame
 * needs a display, so these tests cannot run headless. prueba.png and datos_sal.txt are read from
 * the working directory after the programs write them.
 */
package segmenta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static segmenta.ProgramasTest.numeros;
import static segmenta.ProgramasTest.salida;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import senales.Consola;

/**
 * Programas con ventana, abiertos con Consola.run como en su main; se revisa lo que imprimen,
 * los archivos que escriben y las imagenes que grafican.
 */
public class VentanasTest {

    /** Media de I en las columnas [j0, j1). */
    static double media(double[][] I, int j0, int j1) {
        // Divides by rows times width, so with 200 rows and columns [0, 100) the divisor is 20000;
        // j0 == j1 gives 0/0 = NaN.
        double suma = 0;
        for (double[] renglon : I) {
            for (int j = j0; j < j1; j++) {
                suma += renglon[j];
            }
        }
        return suma / (I.length * (j1 - j0));
    }

    @Test
    public void ejemplo07_medias_estimadas_y_prueba_png() {
        ejemplo07 e = new ejemplo07();
        // Output is split on runs of asterisks, and each block is checked separately.
        String[] bloques = salida(() -> Consola.run(e, 600, 600)).split("\\*+");
        for (String bloque : bloques) {
            double[] v = numeros(bloque);
            // con 1% de los pixeles (200 por clase) ambas medias quedan cerca
            assertEquals(1, v[v.length - 3], 0.01);
            assertTrue(v[v.length - 2] < 3 && v[v.length - 1] < 3);
        }
        // The program must have written a 200-row prueba.png. Channel 0 averages about 100 over
        // columns 0 to 99, and channel 2 about 180 over columns 100 to 199.
        double[][][] I = e.LeeImagenRGB("prueba.png");
        assertEquals(200, e.nr);
        assertEquals(100, media(I[0], 0, 100), 1);
        assertEquals(180, media(I[2], 100, 200), 1);
    }

    @Test
    public void examen01_discriminante_separa_las_mitades() {
        List<double[][]> mascaras = new ArrayList<>();
        // Keeps every single-channel image sent to area 3 and still draws it through super.
        examen01 e = new examen01() {
            @Override
            public void GraficaImagen(double[][] I, int k) {
                if (k == 3) {
                    mascaras.add(I);
                }
                super.GraficaImagen(I, k);
            }
        };
        String s = salida(() -> Consola.run(e, 600, 600));
        assertTrue(s.contains("PCA 1"));
        // con la imagen original y con su primera componente principal
        assertEquals(2, mascaras.size());
        for (double[][] m : mascaras) {
            // nc / 2 is integer division. A mask passes if its left half is nearly all 1 and its
            // right half nearly all 0.
            assertTrue(media(m, 0, e.nc / 2) > 0.95);
            assertTrue(media(m, e.nc / 2, e.nc) < 0.05);
        }
    }

    @Test
    public void k_medias_grafica_examen_png() {
        // A one-element array lets the anonymous class store the image, since a captured local
        // cannot be reassigned.
        double[][][][] graficada = new double[1][][][];
        k_medias k = new k_medias() {
            @Override
            public void GraficaImagen(double[][][] I, int area) {
                graficada[0] = I;
                super.GraficaImagen(I, area);
            }
        };
        Consola.run(k, 600, 600);
        assertEquals(100, k.nr);
        assertEquals(100, k.nc);
        // Checks channel 0 of the last graphed image: about 100 on the left half and 140 on the
        // right.
        assertEquals(100, media(graficada[0][0], 0, 50), 2);
        assertEquals(140, media(graficada[0][0], 50, 100), 2);
    }

    @Test
    public void prueba_em_encuentra_los_tres_grupos() {
        salida(() -> Consola.run(new prueba_em(), 600, 600));
        // The fitted model is read back from the file the program wrote.
        SumaGaussianas a = new SumaGaussianas(new double[1][2], "datos_sal.txt");
        double[][] centros = {{100, 200}, {100, 100}, {150, 50}};
        for (double[] c : centros) {
            int k = SumaGaussianasTest.cercana(a, c);
            assertEquals(c[0], a.mu[k][0], 3);
            assertEquals(c[1], a.mu[k][1], 3);
            // Each group must get a weight within 0.07 of 1/3.
            assertEquals(1 / 3.0, a.pi[k], 0.07);
        }
    }

    @Test
    public void pasos_conserva_el_menor_costo() {
        String s = salida(() -> new prueba_em().pasos());
        // \S+ captures the token after the label, up to the next whitespace.
        Matcher m = Pattern.compile(" Max verosimilitud (\\S+)").matcher(s);
        double menor = Double.POSITIVE_INFINITY;
        int n = 0;
        for (; m.find(); n++) {
            menor = Math.min(menor, Double.parseDouble(m.group(1)));
        }
        // Exactly 100 values must be printed.
        assertEquals(100, n);
        // The pattern has no space after "fue", so the number must follow the label directly. The
        // reported value must equal the smallest printed one exactly.
        Matcher fue = Pattern.compile("La maxima fue(\\S+)").matcher(s);
        assertTrue(fue.find());
        assertEquals(menor, Double.parseDouble(fue.group(1)), 0);
    }
}
