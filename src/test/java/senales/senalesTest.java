/*
 * Checks that basico round-trips an RGB image through PNG with rounding and clamping, and that its
 * gray display stretches from minimum to maximum. Also checks that funciones.SuavizaGauss
 * renormalizes at the borders and that Suaviza converges to the stationary point of its cost. b is
 * never shown in a window, so GraficaImagen only fills areas.
 */
package senales;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class senalesTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets a fresh b with empty
     * areas.
     */
    basico b = new basico() {
        @Override
        public void principal() {
        }
    };

    @Test
    public void GuardaImagenRGB_y_LeeImagenRGB() throws Exception {
        // 2 renglones x 3 columnas; se redondea y se limita a 0..255
        double[][][] I = {{{-5, 0, 12.6}, {255, 300, 7}},
            {{1, 2, 3}, {4, 5, 6}},
            {{10, 20, 30}, {40, 50, 60.4}}};
        File f = File.createTempFile("imagen", ".png");
        f.deleteOnExit();
        b.GuardaImagenRGB(I, f.getPath());
        // Arrays are indexed [channel][row][column]; PNG is lossless, so only the rounding and
        // clamping change values.
        double[][][] L = b.LeeImagenRGB(f.getPath());
        assertEquals(2, b.nr);
        assertEquals(3, b.nc);
        // Row 0 of channel 0 is {-5, 0, 12.6}: -5 clamps to 0 and 12.6 rounds to 13. In the next
        // row, 300 clamps to 255.
        assertArrayEquals(new double[]{0, 0, 13}, L[0][0], 0);
        assertArrayEquals(new double[]{255, 255, 7}, L[0][1], 0);
        assertArrayEquals(I[1][1], L[1][1], 0);
        // 60.4 rounds down to 60.
        assertArrayEquals(new double[]{40, 50, 60}, L[2][1], 0);
    }

    @Test
    public void GraficaImagen_escala_grises_de_minimo_a_maximo() {
        // The first image is replaced by the second in area 1, which the width check confirms.
        b.GraficaImagen(new double[][]{{5, 6}}, 1);
        b.GraficaImagen(new double[][]{{1e-5, 2e-5, 3e-5}}, 1);
        assertEquals(3, b.areas[1].getWidth());
        // min is 1e-5 and max 3e-5, so escala is 255/2e-5. The middle value gives 127.5, which
        // Math.round takes to 128.
        int[] grises = {0, 128, 255};
        for (int j = 0; j < 3; j++) {
            // Gray g sits in all three bytes, which is g * 0x010101; the mask drops the alpha byte
            // that getRGB returns.
            assertEquals(grises[j] * 0x010101, b.areas[1].getRGB(j, 0) & 0xffffff);
        }
    }

    @Test
    public void SuavizaGauss_renormaliza_en_los_bordes() {
        // A constant image must stay constant even where the radius-3 kernel runs past a 5-column
        // edge, because only the weights actually used are summed.
        double[][] I = new double[7][5], Is = new double[7][5];
        for (double[] renglon : I) {
            java.util.Arrays.fill(renglon, 3.0);
        }
        funciones.SuavizaGauss(I, Is, 1.0, 7, 5);
        for (double[] renglon : Is) {
            assertArrayEquals(I[0], renglon, 1e-12);
        }

        I = new double[13][13];
        Is = new double[13][13];
        // With sigma 1, r = 3 and the impulse at 6, the kernel fits inside the image, so no
        // renormalization applies and the total stays 1.
        I[6][6] = 1;
        funciones.SuavizaGauss(I, Is, 1.0, 13, 13);
        double suma = 0, g = 0;
        for (int k = -3; k <= 3; k++) {
            g += Math.exp(-0.5 * k * k);
        }
        for (double[] renglon : Is) {
            for (double v : renglon) {
                suma += v;
            }
        }
        assertEquals(1, suma, 1e-12);
        // The center gets g0*g0/G^2 with g0 = 1 and G the sum of the exponentials; the diagonal
        // neighbour gets exp(-0.5)^2/G^2 = exp(-1)/G^2.
        assertEquals(1 / (g * g), Is[6][6], 1e-12);
        assertEquals(Is[5][6], Is[6][7], 1e-15);
        assertEquals(Math.exp(-1) / (g * g), Is[5][7], 1e-12);
    }

    @Test
    public void Suaviza_minimiza_con_barridos_de_Gauss_Seidel() {
        double[] h = {0, 0, 9, 0, 1}, hs = new double[5];
        // Zero sweeps leaves hs as a copy of h.
        funciones.Suaviza(h, hs, 3.0, 0);
        assertArrayEquals(h, hs, 0);

        funciones.Suaviza(h, hs, 3.0, 500);
        // After 500 sweeps h itself must be untouched.
        assertArrayEquals(new double[]{0, 0, 9, 0, 1}, h, 0);
        double suma = 0;
        for (int i = 0; i < 5; i++) {
            // gradiente nulo: (1 + lambda*vecinos) hs[i] = h[i] + lambda*(suma de vecinos)
            double vecinos = (i > 0 ? hs[i] - hs[i - 1] : 0) + (i < 4 ? hs[i] - hs[i + 1] : 0);
            assertEquals(h[i], hs[i] + 3.0 * vecinos, 1e-9);
            suma += hs[i];
        }
        // Summing the stationary equations cancels each pair of neighbour differences, so hs keeps
        // h's total of 10.
        assertEquals(10, suma, 1e-9);
    }
}
