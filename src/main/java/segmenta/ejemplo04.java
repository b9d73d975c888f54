/*
 * Generates 2-D point sets stored as d rows by N columns, plots them, and prints their mean,
 * covariance and the SVD factors U, S and V of that covariance. It then multiplies U*S*V^T back
 * together to show that it reproduces the covariance. main runs only prueba01.
 */
package segmenta;

import Jama.Matrix;

import java.util.Random;

import senales.grafica;

public class ejemplo04 {

    public static void main(String[] args) {

        ejemplo04.prueba01();
    }

    public static void prueba01() {

        double[][] P = Genera_ptos(2, 11);
        grafica.Dibuja("salida", P[0], P[1]);
        Matrix med = util.Media(P);
        Matrix cov = util.Covarianza(P);
        med.print(10, 4);
        cov.print(10, 4);
        
        // Each getU, getS and getV call here runs a fresh svd() on the same matrix.
        Matrix U = cov.svd().getU();
        U.print(10, 4);
        Matrix S = cov.svd().getS();
        S.print(10,4);
        Matrix V = cov.svd().getV();
        V.print(10, 4);
        // The SVD gives cov = U*S*V^T.
        U.times(S).times(V.transpose()).print(7, 2);
 
    }

    public static void prueba02() {
        double[][] P = Genera_ptos2(2, 1000);
        grafica.Dibuja("salida", P[0], P[1]);
        Matrix med = util.Media(P);
        Matrix cov = util.Covarianza(P);
        med.print(7, 2);
        cov.print(7, 2);

        Matrix U = cov.svd().getU();
        U.print(7, 2);
        Matrix S = cov.svd().getS();
        S.print(7, 2);
        Matrix V = cov.svd().getV();
        V.print(7, 2);

        U.times(S).times(V.transpose()).print(7, 2);
    }

    /**
     * Genera puntos en un d-espacio
     *
     * @param d, Numero de dimensiones
     */
    public static double[][] Genera_ptos(int d, int N) {
        // Only rows 0 and 1 of P are written, so d must be at least 2.
        double[][] P = new double[d][N];
        double alpha = Math.PI / 4, tx = 0, ty = 0;
        double[][] R = new double[2][2];
        // R = [[cos a, -sin a], [sin a, cos a]] rotates counterclockwise by a = 45 degrees.
        R[0][0] = Math.cos(alpha);
        R[1][1] = R[0][0];
        R[0][1] = -Math.sin(alpha);
        R[1][0] = -R[0][1];
        System.out.println("Matriz de Rotacion");
        System.out.println(R[0][0] + " " + R[0][1]);
        System.out.println(R[1][0] + " " + R[1][1]);

        // Every point (i, 1) lies on one horizontal line before rotation, so all rotated points
        // stay on one line and the covariance has rank one. For i = 0 the point maps to (-0.7071,
        // 0.7071), and for i = 1 it maps to (0, 1.4142).
        for (int i = 0; i < N; i++) {

            double x = i;
            double y = 1.0;
            P[0][i] = R[0][0] * x + R[0][1] * y + tx;
            P[1][i] = R[1][0] * x + R[1][1] * y + ty;
        }
        return P;
    }

    /**
     * Genera puntos en un d-espacio
     *
     * @param d, Numero de dimensiones
     */
    public static double[][] Genera_ptos2(int d, int N) {
        double[][] P = new double[d][N];
        Random r = new Random();
        // With alpha = 0, R is the identity, so the cloud is axis-aligned. It has standard
        // deviation 2 in x and 4 in y and is shifted to center (20, 10).
        double alpha = 0 * Math.PI / 4.0, tx = 20, ty = 10;
        double[][] R = new double[2][2];
        R[0][0] = Math.cos(alpha);
        R[1][1] = R[0][0];
        R[0][1] = Math.sin(alpha);
        R[1][0] = -R[0][1];

        for (int i = 0; i < N; i++) {

            double x = 2 * r.nextGaussian();
            double y = 4 * r.nextGaussian();
            P[0][i] = R[0][0] * x + R[0][1] * y + tx;
            P[1][i] = R[1][0] * x + R[1][1] * y + ty;
        }
        return P;
    }

}
