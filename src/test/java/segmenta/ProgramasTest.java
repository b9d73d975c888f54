/*
 * Runs each example's main method, captures what it prints, pulls every number out of the text and
 * asserts properties of them, such as sums, peak positions, or one value matching another. salida
 * swaps the global System.out and puts it back in a finally block, so a failing example does not
 * leave later tests writing into a buffer.
 */
package segmenta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Ejemplos con graficas: se revisa lo que imprimen.
 */
public class ProgramasTest {

    /** Lo que r imprime en System.out. */
    static String salida(Runnable r) {
        PrintStream antes = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // With autoflush, each println reaches the buffer before toString reads it.
        System.setOut(new PrintStream(b, true));
        try {
            r.run();
        } finally {
            System.setOut(antes);
        }
        return b.toString();
    }

    /** Todos los numeros de s, en orden. */
    static double[] numeros(String s) {
        // Matches an optional minus sign, digits, optional decimals and an optional uppercase E
        // exponent. "-1.5E-3" is one number, but "1e5" gives 1 and 5, and digits inside labels
        // such as "PCA 1" are also counted.
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?(E-?\\d+)?").matcher(s);
        // Each match consumes at least one character, so s.length() is an upper bound on the
        // count.
        double[] v = new double[s.length()];
        int n = 0;
        while (m.find()) {
            v[n++] = Double.parseDouble(m.group());
        }
        return Arrays.copyOf(v, n);
    }

    static double[] ultimos(double[] v, int n) {
        // Throws if v has fewer than n values.
        return Arrays.copyOfRange(v, v.length - n, v.length);
    }

    @Test
    public void ejemplo01_histogramas_suavizados_y_normalizados() {
        double[] v = numeros(salida(() -> ejemplo01.main(null)));
        // The output is read as 256 rows of three numbers. Columns 1 and 2 must each sum to 1, and
        // their peaks must be within 6 of index 130 and index 110.
        assertEquals(256 * 3, v.length);
        double s1 = 0, s2 = 0;
        int max1 = 0, max2 = 0;
        for (int i = 0; i < 256; i++) {
            s1 += v[3 * i + 1];
            s2 += v[3 * i + 2];
            // The strict comparison keeps the earlier index on ties.
            max1 = v[3 * i + 1] > v[3 * max1 + 1] ? i : max1;
            max2 = v[3 * i + 2] > v[3 * max2 + 2] ? i : max2;
        }
        assertEquals(1, s1, 1e-9);
        assertEquals(1, s2, 1e-9);
        assertEquals(130, max1, 6);
        assertEquals(110, max2, 6);
    }

    @Test
    public void ejemplo03_imprime_termino_cuadratico_de_la_media() {
        double[] v = numeros(salida(() -> ejemplo03.main(null)));
        // C1 es singular (puntos colineales): m1' C1^+ m1 = (v.m1)^2 / s1, v = (1,2)/sqrt(5)
        assertEquals(253.7619, v[v.length - 1], 1e-4);
    }

    @Test
    public void ejemplo04_reconstruye_cov_con_la_svd() {
        // Checks both entry points. Each prints 22 trailing numbers: mean 2, cov 4, U 4, S 4, V 4
        // and the product 4. So v[2..5] is the covariance and v[18..21] is its reconstruction.
        for (Runnable prueba : new Runnable[]{() -> ejemplo04.main(null), ejemplo04::prueba02}) {
            // media, cov, U, S, V y U*S*V^T
            double[] v = ultimos(numeros(salida(prueba)), 22);
            for (int i = 0; i < 4; i++) {
                assertEquals(v[2 + i], v[18 + i], 0.011);
            }
        }
    }

    @Test
    public void ejemplo05_muestra_con_media_y_covarianza_dadas() {
        double[] v = numeros(salida(() -> ejemplo05.main(null)));
        // Compares the first six printed numbers, each within 0.1.
        double[] esperado = {0.5, -1, -1, 6, 10, 15};
        for (int i = 0; i < 6; i++) {
            assertEquals(esperado[i], v[i], 0.1);
        }
    }

    @Test
    public void ejemplo06_pca_conserva_solo_el_eje_dominante() {
        String s = salida(() -> ejemplo06.main(null));
        // If the label is missing, indexOf gives -1 and substring throws, so the test fails.
        double[] v = numeros(s.substring(s.indexOf("Utilizando PCA")));
        // U, S y V de 3x3, y luego covarianza y media de 1x1
        assertEquals(29, v.length);
        // Of the 29 values, 27 are from the three 3x3 matrices. v[27] is the covariance (near 100)
        // and v[28] the mean (near 0).
        assertEquals(100, v[27], 3);
        assertEquals(0, v[28], 1e-3);
    }

    @Test
    public void ejemplo08_fisher_deja_las_clases_a_ambos_lados_de_cero() {
        String s = salida(() -> ejemplo08.main(null));
        double[] v = numeros(s.substring(s.indexOf("Valores con Fisher")));
        assertEquals(100, v.length);
        double m1 = 0, m2 = 0;
        for (int i = 0; i < 50; i++) {
            // The first 50 values are averaged as one class and the next 50 as the other.
            m1 += v[i] / 50;
            m2 += v[i + 50] / 50;
        }
        assertTrue(m1 + " " + m2, Math.abs(m1 - m2) > 1);
        // The two class means must differ by more than 1, and the 100 values must sum to zero.
        assertEquals(0, m1 + m2, 1e-9);
    }
}
