/*
 * Draws 100000 two-dimensional samples through util.Genera_Numeros, plots them, and prints their
 * covariance and mean.
 */
package segmenta;

import Jama.Matrix;

import senales.grafica;

public class ejemplo05 {

    public static void main(String[] args) {

        double[] media = {10.0, 15.0};
        // sigma is symmetric with determinant 0.5*6 - 1 = 2 > 0, so it is positive definite.
        double[][] sigma = {{0.5, -1.0}, {-1.0, 6.0}};
        int N = 100000;
        double[][] X = util.Genera_Numeros(media, sigma, N);

        grafica.Dibuja("Salida", X[0], X[1], 1);

        Matrix C = util.Covarianza(X);
        C.print(10, 4);
        Matrix M = util.Media(X);
        M.print(10, 4);

        System.out.println("Utilizando PCA");

    }

    /**
     * Prints each column of X as one point per line.
     */
    public static void imprime(double[][] X) {
        int d = X.length;
        int N = X[0].length;
        for (int j = 0; j < N; j++) {
            for (int i = 0; i < d; i++) {
                System.out.print(X[i][j] + " ");
            }
            System.out.println(" ");
        }
    }
}
