/*
 * Gathers static helpers for multivariate statistics on data stored as dimensions by samples, or
 * as image channels by rows by columns with a mask that selects pixels. Media and Covarianza
 * compute sample means and unbiased covariance matrices. PCA and Fisher build on them to project
 * data onto fewer axes, and Discriminante prints the terms of a two-class quadratic discriminant.
 * SeudoInversa and SeudoDet drop singular values by their share of the total, using the same tol
 * rule that PCA and Fisher use to choose output dimensions. All matrix work goes through Jama.
 */
package segmenta;

import Jama.Matrix;

import java.util.Random;

public class util {

    /**
     * Needs at least one row and two samples, because the sums are divided by N - 1. Each row is
     * one dimension, and each column is one sample.
     */
    public static Matrix Covarianza(double[][] P) {
        //
        // P = matriz de datos dimensionES x Muestras (D,M)
        // C = Matriz de Covariaza de Datos (d*d)
        //
        int D1, N;
        D1 = P.length;
        N = P[0].length;

        double[] media = new double[D1];
        Matrix cov = new Matrix(D1, D1);

        // Calcula medias
        for (int i = 0; i < D1; i++) {
            media[i] = 0;
            for (int j = 0; j < N; j++) {
                media[i] += P[i][j];
            }
            media[i] /= N;
        }

        // Inicializa Matriz de Salida
        for (int i = 0; i < D1; i++) {
            for (int j = 0; j < D1; j++) {
                cov.set(i, j, 0);
            }
        }

        // Calcula covarianza
        double aux;
        for (int k = 0; k < N; k++) {
            for (int i = 0; i < D1; i++) {
                for (int j = 0; j < D1; j++) {
                    // Each sample adds its scaled term directly, so the result is the unbiased
                    // covariance. For two samples 1 and 3 in one dimension, the mean is 2 and the
                    // result is (1 + 1) / 1 = 2.
                    aux = (P[i][k] - media[i]) * (P[j][k] - media[j]) / (N - 1);
                    cov.set(i, j, cov.get(i, j) + aux);
                }
            }
        }
        return cov;
    }

    /**
     * Only pixels whose mask value equals marca take part. The int marca is widened to double and
     * compared exactly. The mask must have the same nr by nc shape as each channel.
     */
    public static Matrix Covarianza(double[][][] I, double[][] mask, int marca) {
        //
        // I = imagen con datos por canal D x nr x nc
        //
        int D1, nr, nc, d;
        int i, j, k, l;
        D1 = I.length;
        nr = I[0].length;
        nc = I[0][0].length;

        double[] media = new double[D1];
        Matrix cov = new Matrix(D1, D1);

        // Calcula medias
        for (d = 0; d < D1; d++) {
            media[d] = 0;
        }

        int N = 0;
        for (i = 0; i < nr; i++) {
            for (j = 0; j < nc; j++) {
                if (mask[i][j] == marca) {
                    for (d = 0; d < D1; d++) {
                        media[d] += I[d][i][j];
                    }
                    N++;
                }
            }
        }

        for (d = 0; d < D1; d++) {
            // If no pixel matches, N is 0 and every mean becomes NaN.
            media[d] /= N;
        }

        // Inicializa Matriz de Salida
        for (i = 0; i < D1; i++) {
            for (j = 0; j < D1; j++) {
                cov.set(i, j, 0);
            }
        }

        // Calcula covarianza
        N = 0;
        double aux;
        for (k = 0; k < nr; k++) {
            for (l = 0; l < nc; l++) {
                if (mask[k][l] == marca) {
                    N++;
                    for (i = 0; i < D1; i++) {
                        for (j = 0; j < D1; j++) {
                            aux = (I[i][k][l] - media[i]) * (I[j][k][l] - media[j]);
                            cov.set(i, j, cov.get(i, j) + aux);
                        }
                    }
                }
            }
        }

        for (i = 0; i < D1; i++) {
            for (j = 0; j < D1; j++) {
                cov.set(i, j, cov.get(i, j) / (N - 1));
            }
        }

        return cov;
    }

    /**
     * Prints A, B and C rather than returning them. M1 and M2 must be d by 1 column matrices.
     * Under this sign convention, x'Ax + B'x + C is the log ratio of class 1 to class 2 for
     * Gaussian classes.
     */
    public static void Discriminante(Matrix C1, Matrix M1, double P1, Matrix C2, Matrix M2, double P2, double tol) {
        //
        //  C1 = Matriz de Covarianza de Clase 1 dxd
        //  C2 = Matriz de Covarianza de Clase 2 dxd
        //  M1 = Media de Clase 1
        //  M2 = Media de Clase 2 
        //  P1,P2 = probabilidades de clases
        //  tol = Torelancia (para eliminar valores propios < tol)
        //

        Matrix C1_inv = SeudoInversa(C1, tol);
        Matrix C2_inv = SeudoInversa(C2, tol);

        /*
         *  Calcula A
         */
        System.out.println("A = ");
        Matrix A = (C1_inv.minus(C2_inv)).times(-0.5);
        A.print(10, 4);

        /*
         *  Calcula B
         */
        System.out.println("B = ");
        Matrix B = (C1_inv.times(M1)).minus(C2_inv.times(M2));
        B.print(10, 4);

        /*
         *  Calcula C
         */
        Matrix aux = M1.transpose().times(C1_inv).times(M1);
        // Uses the pseudo determinant, so covariance directions dropped by tol do not send the log
        // term to minus infinity.
        double C = -0.5 * aux.get(0, 0) - 0.5 * Math.log(SeudoDet(C1, tol)) + Math.log(P1);
        aux = M2.transpose().times(C2_inv).times(M2);
        // Subtracts the whole class 2 constant, which gives C1 - C2.
        C -= (-0.5 * aux.get(0, 0) - 0.5 * Math.log(SeudoDet(C2, tol)) + Math.log(P2));

        System.out.println("C = " + C);
    }

    /**
     * Returns d rows by N columns, one sample per column, drawn from an unseeded Random, so every
     * call gives different data.
     */
    public static double[][] Genera_Numeros(double[] Media, double[][] Cov, int N) {
        //
        //  Genera numeros aleatorios de una distribucion normal
        //  con media Media y covarianza CovMedia= d*1, Cov= d*d
        //
        int i, j, k, d;
        d = Media.length;
        double[][] x = new double[d][N];
        Matrix Sig = new Matrix(d, d);
        Matrix V = new Matrix(d, d);
        Matrix S = new Matrix(d, d);
        double aux[] = new double[d];

        Random r = new Random();

        // Copia la covarianza a una matriz
        for (i = 0; i < d; i++) {
            for (j = 0; j < d; j++) {
                Sig.set(i, j, Cov[i][j]);
            }
        }

        // For a symmetric Cov, V diag(S) V' equals Cov, so V times the scaled independent draws
        // has the requested covariance.
        V = Sig.svd().getV();
        S = Sig.svd().getS();

        // Generar los datos
        for (j = 0; j < N; j++) {
            // Genera primero los datos como independientes
            for (i = 0; i < d; i++) {
                // Scales by the square root of each singular value, which is a standard deviation
                // along that principal axis.
                x[i][j] = Math.sqrt(S.get(i, i)) * r.nextGaussian();
            }

            // Multiplica por V
            for (i = 0; i < d; i++) {
                aux[i] = 0;
                for (k = 0; k < d; k++) {
                    aux[i] += V.get(i, k) * x[k][j];
                }
            }

            // Agrega media
            for (i = 0; i < d; i++) {
                x[i][j] = aux[i] + Media[i];
            }
        }

        return x;
    }

    /**
     * Returns the samples of X1 in the first N1 columns and those of X2 after them, all projected
     * onto the same axes. Both inputs must have the same number of rows d.
     */
    public static double[][] Fisher(double[][] X1, double[][] X2, double tol) {
        int d = X1.length;
        int d_nva = 0;
        int N1 = X1[0].length;
        int N2 = X2[0].length;

        double suma = 0, aux;
        Matrix C, Sw, Sb;

        double[] mul = new double[d];

        Matrix m1 = Media(X1);
        C = Covarianza(X1);
        // Multiplying the covariance by N - 1 turns it back into the class scatter matrix.
        Matrix S1 = C.times(N1 - 1);
        Matrix m2 = Media(X2);
        C = Covarianza(X2);
        Matrix S2 = C.times(N2 - 1);

        // m is the average of the two class means, and every sample is centred on it.
        Matrix m = m1.plus(m2).times(0.5);

        Sw = S1.plus(S2);
        Sb = Calcula_Sb(N1, N2, m1, m2);

        // Sw must be invertible, or the Jama inverse fails. The singular vectors of V V' then
        // serve as the projection axes.
        Matrix V = Sw.inverse().times(Sb);
        Matrix A = V.times(V.transpose());
        V = A.svd().getV();
        Matrix S = A.svd().getS();

        for (int i = 0; i < d; i++) {
            suma += S.get(i, i);
        }

        for (int i = 0; i < d; i++) {
            aux = S.get(i, i) / suma;
            // Keeps an axis when its share of the singular value total exceeds tol. Jama returns
            // singular values in descending order, so the count selects the leading columns of V.
            if (aux > tol) {
                d_nva++;
            }
        }

        double[][] X_nva = new double[d_nva][N1 + N2];

        for (int k = 0; k < N1; k++) {
            for (int i = 0; i < d_nva; i++) {
                mul[i] = 0;
                for (int j = 0; j < d; j++) {
                    mul[i] += V.get(j, i) * (X1[j][k] - m.get(j, 0));
                }
                X_nva[i][k] = mul[i];
            }
        }

        for (int k = 0; k < N2; k++) {
            for (int i = 0; i < d_nva; i++) {
                mul[i] = 0;
                for (int j = 0; j < d; j++) {
                    mul[i] += V.get(j, i) * (X2[j][k] - m.get(j, 0));
                }
                X_nva[i][k + N1] = mul[i];
            }
        }

        return X_nva;
    }

    /**
     * Builds the between-class scatter around the sample-count weighted global mean. In one
     * dimension with N1 = 1, m1 = 0, N2 = 3 and m2 = 4, the mean is 12/4 = 3, and S = 1*9 + 3*1 =
     * 12.
     */
    public static Matrix Calcula_Sb(int N1, int N2, Matrix M1, Matrix M2) {
        Matrix M, aux1, aux2;
        aux1 = M1.times(N1);
        aux2 = M2.times(N2);
        // Media global ponderada
        M = (aux1.plus(aux2)).times(1.0 / (N1 + N2));
        aux1 = M1.minus(M);
        aux1 = aux1.times(aux1.transpose());
        aux2 = M2.minus(M);
        aux2 = aux2.times(aux2.transpose());
        Matrix S = (aux1.times(N1)).plus(aux2.times(N2));

        return S;
    }

    /**
     * Prints one sample per line with its dimensions separated by spaces, which is the transpose
     * of the storage layout.
     */
    public static void Imprime(double[][] X) {
        int D1, N;
        D1 = X.length;
        N = X[0].length;

        for (int j = 0; j < N; j++) {
            for (int i = 0; i < D1; i++) {
                System.out.print(X[i][j] + " ");
            }
            System.out.println("");
        }
    }

    /**
     * Returns a D by 1 column matrix of row averages. If there are no samples, 0/0 makes every
     * entry NaN.
     */
    public static Matrix Media(double[][] P) {
        //
        // P = matriz de datos dimensionES x Muestras (D,M)
        //
        int D1, N;
        D1 = P.length;
        N = P[0].length;

        Matrix media = new Matrix(D1, 1);

        // Calcula medias
        for (int i = 0; i < D1; i++) {
            media.set(i, 0, 0);
            for (int j = 0; j < N; j++) {
                media.set(i, 0, media.get(i, 0) + P[i][j]);
            }
            media.set(i, 0, media.get(i, 0) / N);
        }

        return media;
    }

    /**
     * The pixel count is reset for each channel, so every channel is divided by the same count of
     * matching pixels.
     */
    public static Matrix Media(double[][][] I, double[][] mask, int marca) {
        //
        // I = imagen multicanal D x nr x nc
        //
        int d, i, j;
        int D1, nr, nc;
        D1 = I.length;
        nr = I[0].length;
        nc = I[0][0].length;
        int N = 0;

        Matrix media = new Matrix(D1, 1);

        // Calcula medias
        for (d = 0; d < D1; d++) {
            media.set(d, 0, 0);
            N = 0;
            for (i = 0; i < nr; i++) {
                for (j = 0; j < nc; j++) {
                    if (mask[i][j] == marca) {
                        media.set(d, 0, media.get(d, 0) + I[d][i][j]);
                        N++;
                    }
                }
            }
            media.set(d, 0, media.get(d, 0) / N);
        }

        return media;
    }

    /**
     * Prints the full SVD of the covariance and then projects the mean-centred samples onto the
     * leading axes.
     */
    public static double[][] PCA(double[][] X, double tol) {
        //
        // X = matriz de datos dimensionES x Muestras (D,M)
        // C = Matriz de Covariaza de Datos (d*d)
        //
        int N = X[0].length;
        int d = X.length;
        int d_nva = 0;

        double suma = 0, aux;

        double[] mul = new double[d];

        Matrix Cov = Covarianza(X);
        Matrix U = Cov.svd().getU();
        Matrix S = Cov.svd().getS();
        Matrix V = Cov.svd().getV();
        Matrix med = Media(X);

        System.out.println("SVD descomposicion ");
        U.print(10, 4);
        S.print(10, 4);
        V.print(10, 4);

        // Obtiene el numero de componentes principales
        for (int i = 0; i < d; i++) {
            suma += S.get(i, i);
        }

        // For singular values 6, 3 and 1 with tol 0.15, the shares are 0.6, 0.3 and 0.1, so 2
        // components are kept.
        for (int i = 0; i < d; i++) {
            aux = S.get(i, i) / suma;
            if (aux > tol) {
                d_nva++;
            }
        }

        double[][] X_nva = new double[d_nva][N];

        for (int k = 0; k < N; k++) {
            for (int i = 0; i < d_nva; i++) {
                mul[i] = 0;
                for (int j = 0; j < d; j++) {
                    mul[i] += V.get(j, i) * (X[j][k] - med.get(j, 0));
                }
                X_nva[i][k] = mul[i];
            }
        }

        return X_nva;
    }

    /**
     * The tolerance is relative: for singular values 9 and 1, tol 0.05 inverts both, while tol 0.2
     * inverts 9 and zeroes 1.
     */
    public static Matrix SeudoInversa(Matrix A, double tol) {

        Matrix U = A.svd().getU();
        Matrix S = A.svd().getS();
        Matrix V = A.svd().getV();

        int n = S.getColumnDimension();
        double suma = 0, aux = 0;

        // Obtiene Seudoinversa de S con una tolerancia de tol%
        for (int i = 0; i < n; i++) {
            suma += S.get(i, i);
        }

        for (int i = 0; i < n; i++) {
            aux = S.get(i, i) / suma;
            if (aux > tol) {
                // Inverting S in place is possible because each svd() call returns a new S that is
                // not shared with the other factors.
                S.set(i, i, 1 / S.get(i, i));
            } else {
                S.set(i, i, 0);
            }
        }

        // A+ = V * S+ * U'
        return V.times(S).times(U.transpose());
    }

    /**
     * Multiplies only the singular values whose share of the total exceeds tol. For 9 and 1 with
     * tol 0.2, the result is 9. For a symmetric positive semidefinite matrix this equals the
     * product of the retained eigenvalues.
     */
    public static double SeudoDet(Matrix A, double tol) {
        Matrix U = A.svd().getU();
        Matrix S = A.svd().getS();
        Matrix V = A.svd().getV();

        int n = S.getColumnDimension();
        double suma = 0, aux = 0;
        // Starts at 1, so if every value is dropped, the result is 1, and its log in Discriminante
        // is 0.
        double det = 1;

        // Obtiene el seudodeterminante de S con una tolerancia de tol%
        for (int i = 0; i < n; i++) {
            suma += S.get(i, i);
        }

        for (int i = 0; i < n; i++) {
            aux = S.get(i, i) / suma;
            if (aux > tol) {
                det *= S.get(i, i);
            }
        }

        return det;
    }

}
