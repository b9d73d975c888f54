package segmenta;

import Jama.Matrix;

/**
 * Problema del reconocimiento de patrones para clasificación
 *
 */
public class ejemplo03 {

    public static void main(String[] args) {

        // Each matrix is laid out as rows = dimensions and columns = samples: W1 holds 3 points in
        // 2-D, W2 holds 4.
        double[][] W1 = {{10.0, 10.5, 9.75}, {10, 11, 9.5}};
        double[][] W2 = {{12.5, 12.0, 12.0, 13}, {11, 10, 12.8, 13}};

        Matrix C1 = util.Covarianza(W1);
        Matrix C2 = util.Covarianza(W2);
        Matrix m1 = util.Media(W1);
        Matrix m2 = util.Media(W2);

        System.out.println("Clase 1 ");
        m1.print(10, 4);
        C1.print(10, 4);
        System.out.println("Clase 2 ");
        m2.print(10, 4);
        C2.print(10, 4);

        // A pseudo-inverse with tolerance 0.001 is used because covariances from so few points may
        // be near singular.
        Matrix C1_inv = util.SeudoInversa(C1, 0.001);
        Matrix C2_inv = util.SeudoInversa(C2, 0.001);
        
        System.out.println("A = ");
        // A = -0.5 (C1^-1 - C2^-1) is the quadratic term of the Gaussian discriminant, and B is
        // its linear term.
        Matrix A = (C1_inv.minus(C2_inv)).times(-0.5);

        A.print(10, 4);

        Matrix B = (C1_inv.times(m1)).minus(C2_inv.times(m2));
        B.print(10, 4);

        (m1.transpose().times(C1_inv)).times(m1).print(10, 4);
    }

}
