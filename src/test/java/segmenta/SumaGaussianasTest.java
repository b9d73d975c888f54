/*
 * Builds a 1000-point two-dimensional sample from three clusters with a fixed seed and fits
 * SumaGaussianas with itera_EM. It then matches each true center to the nearest fitted mean and
 * checks that mean and its weight. Finally it writes the model with Guarda, reads it back through
 * the file constructor and requires every field to match exactly.
 */
package segmenta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static segmenta.ProgramasTest.salida;

import java.io.File;
import java.util.Random;

import org.junit.Test;

public class SumaGaussianasTest {

    /** Componente de a con la media mas cercana a c. */
    static int cercana(SumaGaussianas a, double[] c) {
        // Uses Euclidean distance on the first two coordinates; the strict comparison keeps the
        // lower index on ties.
        int mejor = 0;
        for (int k = 0; k < a.K; k++) {
            if (Math.hypot(a.mu[k][0] - c[0], a.mu[k][1] - c[1])
                    < Math.hypot(a.mu[mejor][0] - c[0], a.mu[mejor][1] - c[1])) {
                mejor = k;
            }
        }
        return mejor;
    }

    @Test
    public void itera_EM_encuentra_medias_y_pesos_y_Guarda_se_relee() throws Exception {
        double[][] centros = {{100, 200}, {300, 100}, {150, 50}};
        int[] tamanos = {600, 300, 100};
        double[][] x = new double[1000][2];
        // Seed 1 makes the sample, and so the fit, the same on every run.
        Random r = new Random(1);
        // i runs across the groups: rows 0 to 599 are group 0, 600 to 899 group 1 and 900 to 999
        // group 2.
        for (int g = 0, i = 0; g < 3; g++) {
            for (int n = 0; n < tamanos[g]; n++, i++) {
                // Standard deviation is 8 in the first coordinate and 6 in the second.
                x[i][0] = centros[g][0] + 8 * r.nextGaussian();
                x[i][1] = centros[g][1] + 6 * r.nextGaussian();
            }
        }
        SumaGaussianas a = new SumaGaussianas(x, 3);
        // salida is used only to keep the EM output off the console.
        salida(() -> a.itera_EM(10));
        for (int g = 0; g < 3; g++) {
            int k = cercana(a, centros[g]);
            assertEquals(centros[g][0], a.mu[k][0], 2);
            assertEquals(centros[g][1], a.mu[k][1], 2);
            // The expected weight is each group's share, for example 600/1000 = 0.6.
            assertEquals(tamanos[g] / 1000.0, a.pi[k], 0.01);
        }

        File f = File.createTempFile("suma", ".txt");
        f.deleteOnExit();
        a.Guarda(f.getPath());
        SumaGaussianas b = new SumaGaussianas(x, f.getPath());
        assertEquals(3, b.K);
        assertEquals(2, b.D);
        // A delta of 0 demands that the text file round-trips every value bit for bit.
        assertEquals(a.max_vero, b.max_vero, 0);
        assertArrayEquals(a.pi, b.pi, 0);
        assertEquals(a.vero(centros[2]), b.vero(centros[2]), 0);
        for (int k = 0; k < 3; k++) {
            assertArrayEquals(a.mu[k], b.mu[k], 0);
            for (int i = 0; i < 2; i++) {
                assertArrayEquals(a.sigma[k][i], b.sigma[k][i], 0);
            }
        }
    }
}
