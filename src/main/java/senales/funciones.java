package senales;

/**
 * Suavizado de senales de una dimension y de imagenes.
 */
public class funciones {

    /**
     * Is = I (nr x nc) convolucionada con una Gaussiana de desviacion sigma. En los bordes los
     * pesos se renormalizan sobre los pixeles dentro de la imagen. Como la Gaussiana es separable
     * se aplica por renglones y luego por columnas.
     */
    public static void SuavizaGauss(double[][] I, double[][] Is, double sigma, int nr, int nc) {
        // Needs sigma > 0. The radius is 3 sigma rounded up, so sigma 1 gives r = 3 and 7 weights.
        // The weights are not normalized; each output divides by the weights it used.
        int r = (int) Math.ceil(3 * sigma);
        double[] g = new double[2 * r + 1];
        for (int k = -r; k <= r; k++) {
            g[k + r] = Math.exp(-0.5 * k * k / (sigma * sigma));
        }
        double[][] aux = new double[nr][nc];
        double suma, pesos;
        for (int i = 0; i < nr; i++) {
            for (int j = 0; j < nc; j++) {
                suma = pesos = 0;
                // k is limited to pixels inside the row. Dividing by pesos then renormalizes near
                // the borders, so a constant row stays constant.
                for (int k = Math.max(-r, -j); k <= r && j + k < nc; k++) {
                    suma += g[k + r] * I[i][j + k];
                    pesos += g[k + r];
                }
                aux[i][j] = suma / pesos;
            }
        }
        // This pass reads aux, not I, so it filters the row-filtered image along columns.
        for (int i = 0; i < nr; i++) {
            for (int j = 0; j < nc; j++) {
                suma = pesos = 0;
                for (int k = Math.max(-r, -i); k <= r && i + k < nr; k++) {
                    suma += g[k + r] * aux[i + k][j];
                    pesos += g[k + r];
                }
                Is[i][j] = suma / pesos;
            }
        }
    }

    /**
     * hs minimiza sum (hs[i]-h[i])^2 + lambda * sum (hs[i+1]-hs[i])^2, con Niter barridos de
     * Gauss-Seidel que parten de h.
     */
    public static void Suaviza(double[] h, double[] hs, double lambda, int Niter) {
        int M = h.length;
        // hs starts as a copy of h. h is only read, and Niter 0 returns that copy.
        System.arraycopy(h, 0, hs, 0, M);
        for (int iter = 0; iter < Niter; iter++) {
            for (int i = 0; i < M; i++) {
                double suma = h[i];
                int vecinos = 0;
                if (i > 0) {
                    suma += lambda * hs[i - 1];
                    vecinos++;
                }
                if (i < M - 1) {
                    suma += lambda * hs[i + 1];
                    vecinos++;
                }
                // hs[i-1] already holds this sweep's value. This is the zero-gradient equation (1
                // + lambda*vecinos) hs[i] = h[i] + lambda*(neighbour sum). The ends have one
                // neighbour.
                hs[i] = suma / (1 + lambda * vecinos);
            }
        }
    }
}
