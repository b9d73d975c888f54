/*
 * Runs small PCA experiments through util.PCA. Each experiment prints the covariance and mean
 * before and after the transform, and some also plot and print the points. main runs only
 * prueba02.
 */
package segmenta;

import Jama.Matrix;

import senales.grafica;

public class ejemplo06 {

    public static void main(String[] args) {
        
        ejemplo06.prueba02();
        
    }

    public static void prueba01() {
        double[][] X;
        // These are ten 2-D points with their x values in row 0 and y values in row 1. Their mean
        // is (18.1/10, 19.1/10) = (1.81, 1.91).
        X = new double[][]{{2.5, 0.5, 2.2, 1.9, 3.1, 2.3, 2.0, 1.0, 1.5, 1.1},
        {2.4, 0.7, 2.9, 2.2, 3.0, 2.7, 1.6, 1.1, 1.6, 0.9}};

        ejemplo06.imprime(X);
        grafica.Dibuja("Salida", X[0], X[1], 1);

        Matrix C = util.Covarianza(X);
        C.print(10, 4);
        Matrix M = util.Media(X);
        M.print(10, 4);

        System.out.println("Utilizando PCA");
        double[][] X_nva = util.PCA(X,0.04);
        ejemplo06.imprime(X_nva);
        grafica.Dibuja("Salida PCA", X_nva[0], X_nva[1], 1);
        C = util.Covarianza(X_nva);
        C.print(10, 4);
        M = util.Media(X_nva);
        M.print(10, 4);
    }

    public static void prueba02() {
        double[] media = {10.0, 15.0, 10.0};
        // The covariance is diagonal with standard deviations 1, 1 and 10. Almost all of the
        // spread therefore lies on the third axis.
        double[][] sigma = {{1.0, 0,0}, {0,1.0,0.0}, {0.0,0.0,100}};
        int N = 100000;
        double[][] X = util.Genera_Numeros(media, sigma, N);

        Matrix C = util.Covarianza(X);
        C.print(10, 4);
        Matrix M = util.Media(X);
        M.print(10, 4);

        System.out.println("Utilizando PCA");
        double[][] X_nva = util.PCA(X,0.01);
        
        C = util.Covarianza(X_nva);
        C.print(10, 4);
        M = util.Media(X_nva);
        M.print(10, 4);
    }    
    
    public static void prueba03() {
        double[][] X;
        // Both rows are identical, so every point lies on y = x. In the covariance, the two
        // variances and the covariance are then equal and its determinant is zero.
        X = new double[][]{{2.5, 0.5, 2.2, 1.9, 3.1, 2.3, 2.0, 1.0, 1.5, 1.1},
        {2.5, 0.5, 2.2, 1.9, 3.1, 2.3, 2.0, 1.0, 1.5, 1.1}};

        ejemplo06.imprime(X);
        grafica.Dibuja("Salida", X[0], X[1], 1);

        Matrix C = util.Covarianza(X);
        C.print(10, 4);
        Matrix M = util.Media(X);
        M.print(10, 4);

        System.out.println("Utilizando PCA");
        double[][] X_nva = util.PCA(X,-0.1);
        ejemplo06.imprime(X_nva);
        grafica.Dibuja("Salida PCA", X_nva[0], X_nva[1], 1);
        C = util.Covarianza(X_nva);
        C.print(10, 4);
        M = util.Media(X_nva);
        M.print(10, 4);
    }    
    

    /**
     * X is d rows by N columns, and each output line prints one column as a point.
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
