package segmenta;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Gaussian mixture fitted by EM. Rows of x are samples (N), columns are dimensions (D); mu, sigma
 * and pi are indexed by component k in [0, K).
 */
public class SumaGaussianas {

    int K, N, D;
    double[][] mu = null;             // vector de medias de las Gaussianas
    double[][][] sigma = null;        // Covarianza
    double[][][] sigma_inv = null;    // inversa de la Covarianza
    double[][] b = null;              // pertenencia de cada dato a cada clase
    double[] pi = null;               // Porcentaje de cada gaussiana
    double[][] x = null;              // datos totales
    double[] det = null;              // Raíz del determinante de sigma
    double fac, max_vero;             // Constante de normalización y log-verosimilitud

    /**
     * Constructor
     *
     * @param datos, arreglo de datos con los que se desea estimar las
     * Gaussianas.
     * @param K_param, Numero de Gaussianas
     */
    SumaGaussianas(double[][] datos, int K_param) {
        K = K_param;
        N = datos.length;
        D = datos[0].length;
        x = datos;
        mu = new double[K][D];
        sigma = new double[K][D][D];
        sigma_inv = new double[K][D][D];
        b = new double[N][K];
        pi = new double[K];
        det = new double[K];
        fac = Math.pow(2 * Math.PI, D / 2.0);
    }

    /**
     * Reads the text layout written by Guarda; each header is a comment line followed by its value
     * line, so the order of readLine calls must match the writer exactly. An I/O error leaves the
     * arrays partly filled.
     */
    SumaGaussianas(double[][] datos, String Nombre) {
        String Linea;
        StringTokenizer st;
        RandomAccessFile DIS;
        try {
            DIS = new RandomAccessFile(Nombre, "r");
            N = datos.length;
            Linea = DIS.readLine();
            System.out.println(Linea);
            Linea = DIS.readLine();
            System.out.println(Linea);
            K = (int) valor(Linea);
            Linea = DIS.readLine();
            System.out.println(Linea);
            Linea = DIS.readLine();
            System.out.println(Linea);
            D = (int) valor(Linea);
            Linea = DIS.readLine();
            System.out.println(Linea);
            Linea = DIS.readLine();
            System.out.println(Linea);
            max_vero = valor(Linea);
            mu = new double[K][D];
            sigma = new double[K][D][D];
            sigma_inv = new double[K][D][D];
            b = new double[N][K];
            pi = new double[K];
            det = new double[K];
            fac = Math.pow(2 * Math.PI, D / 2.0);
            x = datos;
            for (int k = 0; k < K; k++) {
                // Skips the blank line and the "% Gausiana" line that Guarda writes before each
                // component.
                Linea = DIS.readLine();
                Linea = DIS.readLine();
                System.out.println(Linea);
                // Skips the blank line after the component header.
                Linea = DIS.readLine();
                Linea = DIS.readLine();
                System.out.println(Linea);
                Linea = DIS.readLine();
                pi[k] = valor(Linea);
                System.out.println(pi[k]);
                Linea = DIS.readLine();
                System.out.println(Linea);
                Linea = DIS.readLine();
                st = new StringTokenizer(Linea);
                int i;
                for (i = 0; i < D; i++) {
                    mu[k][i] = valor(st.nextToken());
                    System.out.print(mu[k][i] + " ");
                }
                System.out.println("\n");
                Linea = DIS.readLine();
                System.out.println(Linea);
                for (i = 0; i < D; i++) {
                    Linea = DIS.readLine();
                    st = new StringTokenizer(Linea);

                    for (int j = 0; j < D; j++) {
                        sigma[k][i][j] = valor(st.nextToken());
                        System.out.print(sigma[k][i][j] + " ");
                    }
                    System.out.println("");
                }
                inversa(sigma[k], sigma_inv[k]);
                det[k] = Math.sqrt(Determinante(sigma[k]));

            }
            DIS.close();
        } catch (IOException e) {
            System.out.println("Error: No pude abrir el archivo");
        }
    }

    /**
     * *
     *
     * @param c, cadena
     * @return, double cadena convertida a double
     */
    public double valor(String c) {
        return Double.valueOf(c).doubleValue();
    }

    /**
     * Función encargada de realizar <b>Niter</b> iteraciones del algoritmo de
     * Esperanza-Maximización
     *
     * @param Niter, Número de iteraciones
     */
    public void itera_EM(int Niter) {
        // Starts at +infinity so the first EM result is always kept.
        double vero1 = Double.POSITIVE_INFINITY;
        double[][] mu_ant = new double[K][D];
        double[][][] sigma_ant = new double[K][D][D];
        double[] pi_ant = new double[K];

        for (int iter = 0; iter < Niter; iter++) {
            EM();
            if (max_vero < vero1) {
                vero1 = max_vero;
                copia(mu_ant, mu, pi_ant, pi, sigma_ant, sigma);
            }
        }
        // If no EM result ever beat +infinity (for example NaN from a singular covariance), the
        // zero-filled snapshot is restored instead.
        copia(mu, mu_ant, pi, pi_ant, sigma, sigma_ant);
        max_vero = Verosimilitud();
        System.out.println("Final Max verosimilitud " + max_vero);
    }

    /**
     * Función encargada de ajustar la suma de gaussianas a los datos con el
     * algoritmo de Esperanza-Maximización
     */
    public void EM() {
        int i, j, k, iter;
        double[] sum_p = new double[K];
        double suma, den;
        double vero_ant = Double.POSITIVE_INFINITY;
        double[][] mu_ant = new double[K][D];
        double[][][] sigma_ant = new double[K][D][D];
        double[] pi_ant = new double[K];
        Valores_Iniciales();
        for (iter = 0; iter < 100; iter++) {
            max_vero = Verosimilitud();
            // On a cost that did not drop, the previous parameters are restored before breaking,
            // so mu and sigma always hold the best pass seen.
            if (max_vero < vero_ant) {
                vero_ant = max_vero;
                copia(mu_ant, mu, pi_ant, pi, sigma_ant, sigma);
            } else {
                copia(mu, mu_ant, pi, pi_ant, sigma, sigma_ant);
                break;
            }
            for (k = 0; k < K; k++) {
                for (j = 0; j < D; j++) {
                    den = 0;
                    suma = 0;
                    for (i = 0; i < N; i++) {
                        suma += b[i][k] * x[i][j];
                        den += b[i][k];
                    }
                    // den is the soft count of component k. If it is 0 (no responsibility at all),
                    // the mean becomes NaN.
                    mu[k][j] = suma / den;
                }
            }

            for (k = 0; k < K; k++) {
                den = 0;
                // The 0.001 diagonal added before accumulating keeps sigma invertible when a
                // component collapses onto one point. After divide it becomes 0.001/den.
                inicializa(sigma[k], D);
                for (i = 0; i < N; i++) {
                    calcula_var(x[i], mu[k], b[i][k], sigma[k]);
                    den += b[i][k];
                }
                divide(sigma[k], den);
            }
            /**
             * Calculando la suma de pesos de cada clase
             */
            for (k = 0; k < K; k++) {
                suma = 0;
                for (i = 0; i < N; i++) {
                    suma += b[i][k];
                }
                sum_p[k] = suma;
                pi[k] = sum_p[k] / N;
            }
        }
        System.out.print("Iteracion " + iter);
        max_vero = Verosimilitud();
        System.out.println(" Max verosimilitud " + max_vero);
    }

    /**
     * Función encargada de copiar un conjunto de medias, pesos y covarianzas
     * a otro
     *
     * @param m1, arreglo de medias, donde se copiaran las medias de m2.
     * @param m2, arreglo de medias, donde se sacaranlas medias a copiar en m1.
     * @param p1, arreglo de pesos, donde se copiaran los pesos de p2.
     * @param p2, arreglo de pesos, donde se sacaran los pesos a copiar en p1.
     * @param s1, arreglo de covarianzas, donde se copiaran las covarianzas de
     * s2.
     * @param s2, arreglo de covarianzas, donde se sacaran las covarianzas a
     * copiar en s1.
     */
    public void copia(double[][] m1, double[][] m2, double[] p1, double[] p2,
            double[][][] s1, double[][][] s2) {
        for (int k = 0; k < K; k++) {
            p1[k] = p2[k];
            for (int i = 0; i < D; i++) {
                m1[k][i] = m2[k][i];
                for (int j = 0; j < D; j++) {
                    s1[k][i][j] = s2[k][i][j];
                }
            }
        }
    }

    /**
     * Función encargada de evaluar las K gaussianas.
     *
     * @param x, arreglo del cual se evaluará.
     * @return suma ponderada de las K gaussianas evaluadas en x.
     */
    public double vero(double[] x) {
        int k;
        double suma = 0, aux;
        for (k = 0; k < K; k++) {
            aux = calculo(x, mu[k], sigma_inv[k]);
            suma += Math.exp(-.5 * aux) * pi[k] / fac / det[k];
        }
        return suma;

    }

    /**
     * Función encargada de obtener la máxima verosimilitud.
     *
     * @return Máxima verosimilitud
     */
    public double Verosimilitud() {
        int i, k;
        double suma, aux;

        for (k = 0; k < K; k++) {
            inversa(sigma[k], sigma_inv[k]);
            // det holds sqrt(|sigma|), the square-root factor of the Gaussian normaliser.
            det[k] = Math.sqrt(this.Determinante(sigma[k]));
        }

        for (i = 0; i < N; i++) {
            suma = 0;
            for (k = 0; k < K; k++) {
                aux = 0.5 * calculo(x[i], mu[k], sigma_inv[k]);
                b[i][k] = pi[k] * Math.exp(-aux) / fac / det[k];
                suma += b[i][k];
            }
            for (k = 0; k < K; k++) {
                // If every component underflows to 0 at a distant point, suma is 0 and this row
                // becomes NaN.
                b[i][k] /= suma;
            }
        }
        suma = 0;
        for (k = 0; k < K; k++) {
            for (i = 0; i < N; i++) {
                aux = 0.5 * calculo(x[i], mu[k], sigma_inv[k]);
                aux += Math.log(fac * det[k]);
                suma += b[i][k] * aux;
            }
        }
        return suma;

    }

    /**
     * Función encargada de inicializar un arreglo con ceros, excepto en la
     * diagonal.
     *
     * @param a, arreglo cuadrado  DxD.
     * @param N, tamaño del arreglo.
     */
    public void inicializa(double a[][], int N) {
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                a[i][j] = (i == j) ? 0.001 : 0.0;
            }
        }
    }

    /**
     * Función encargada de dividir cada uno de los elementos de un arreglo por
     * un escalar.
     *
     * @param a, arreglo
     * @param val, escalar
     */
    public void divide(double a[][], double val) {
        int M = a.length;
        for (int i = 0; i < M; i++) {
            for (int j = 0; j < M; j++) {
                a[i][j] /= val;
            }
        }
    }

    /**
     * Función encargada de calcula la Varianza
     *
     * @param x, arreglo de las coordenadas del punto.
     * @param m, arreglo que contiene la media.
     * @param w, peso
     * @param sigma, matriz donde se almacenará el resultado.
     */
    public void calcula_var(double x[], double m[], double w, double[][] sigma) {
        int N = m.length;
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                sigma[i][j] += w * (x[i] - m[i]) * (x[j] - m[j]);
            }
        }
    }

    /**
     * Función encargada de imprimir los valores de pi, mu y sigma
     */
    public void imprime() {
        for (int k = 0; k < K; k++) {
            System.out.println("pi(" + k + ") = " + pi[k] + " ");
            System.out.print("M(" + k + ") = [");
            int i;
            for (i = 0; i < D; i++) {
                System.out.print(mu[k][i] + ",");
            }
            System.out.println("]");
            System.out.print("Cov(" + k + ") = [");
            for (i = 0; i < D; i++) {
                for (int j = 0; j < D; j++) {
                    System.out.print(sigma[k][i][j] + ", ");
                }
            }
            System.out.println("] ");
        }
    }

    /**
     * Función encargada de almacenar un vector de medias y matriz de
     * covarianzas en un archivo TEXTO
     *
     * @param Nombre, nombre del archivo donde se guardara mu y sigma
     */
    public void Guarda(String Nombre) {
        int i, j;
        RandomAccessFile DIS;
        try {
            DIS = new RandomAccessFile(Nombre, "rw");
            DIS.setLength(0);
            // The layout written here is the one the file-reading constructor expects line by
            // line; change both together.
            DIS.writeBytes("% Numero Total de Gaussianas \n" + K + "\n");
            DIS.writeBytes("% Dimensiones \n" + D + "\n");
            DIS.writeBytes("% Minima log-verosimilitud \n" + max_vero + "\n");
            for (int k = 0; k < K; k++) {
                DIS.writeBytes("\n% Gausiana " + (k + 1) + "\n\n");
                DIS.writeBytes("% Porcentaje " + (k + 1) + "\n");
                DIS.writeBytes("" + pi[k] + "\n");
                DIS.writeBytes("% Media " + (k + 1) + "\n");
                for (i = 0; i < D; i++) {
                    DIS.writeBytes("" + mu[k][i] + " ");
                }
                DIS.writeBytes("\n");
                DIS.writeBytes("% Covarianza " + (k + 1) + "\n");
                for (i = 0; i < D; i++) {
                    for (j = 0; j < D; j++) {
                        DIS.writeBytes("" + sigma[k][i][j] + " ");
                    }
                    DIS.writeBytes("\n");
                }
            }
            DIS.close();
        } catch (IOException e) {
            System.out.println("Error: No pude abrir el archivo");
        }
    }

    /**
     * Funcion encargada de proporcionar valores iniciales de mu y sigma
     */
    public void Valores_Iniciales() {
        // Each call starts from new random means.
        Random r = new Random();
        int i, j, k;
        double[][] limite = new double[D][2];
        Calcula_min_max(x, limite);

        for (i = 0; i < K; i++) {
            pi[i] = 1.0 / K;
            for (j = 0; j < D; j++) {
                // Each mean is drawn uniformly between the min and the max of its axis.
                mu[i][j] = limite[j][0] + r.nextDouble() * (limite[j][1] - limite[j][0]);
            }
        }

        for (k = 0; k < K; k++) {
            for (i = 0; i < D; i++) {
                for (j = 0; j < D; j++) {
                    // An isotropic start with variance 50, independent of the data scale.
                    sigma[k][i][j] = (i == j) ? 50 : 0;
                }
            }
        }
    }

    /**
     * Funcion encargada de calcular el valor minimo y mamimo para cada
     * dimensión
     *
     * @param x, datos de entradas
     * @param limite, arreglo de salida
     */
    public void Calcula_min_max(double[][] x, double[][] limite) {
        int i, j;
        int N = x.length;
        int D = x[0].length;
        double max, min;

        for (j = 0; j < D; j++) {
            min = x[0][j];
            max = min;
            for (i = 0; i < N; i++) {
                if (min > x[i][j]) {
                    min = x[i][j];
                }
                if (max < x[i][j]) {
                    max = x[i][j];
                }
            }
            limite[j][0] = min;
            limite[j][1] = max;
        }

    }

    /**
     * Función encargada de obtener la siguiente multiplicación de matrices
     * (x-m)<sup>t</sup>&Sigma;<sup>-1</sup>(x-m).
     *
     * @param x, vector.
     * @param m, vector.
     * @param sig_inv, matriz inversa de covarianza.
     */
    public double calculo(double x[], double m[], double[][] sig_inv) {
        int i, j;
        int N = x.length;
        double suma;
        double resul = 0;

        for (i = 0; i < N; i++) {
            suma = 0;
            for (j = 0; j < N; j++) {
                suma += sig_inv[i][j] * (x[j] - m[j]);
            }
            resul += suma * (x[i] - m[i]);
        }
        return resul;
    }

    /**
     * Función encargada de obtener la inversa de una matriz (si existe).
     *
     * @param A (matriz de entrada), Ainv (matriz de salida).
     */
    public void inversa(double A[][], double Ainv[][]) {
        int i, j, k;
        int n = A.length;
        for (i = 0; i < n; i++) {
            for (j = 0; j < n; j++) {
                Ainv[i][j] = A[i][j];
            }
        }
        for (k = 0; k < n; k++) {
            for (i = 0; i < n; i++) {
                for (j = 0; j < n; j++) {
                    if (i != k && j != k) {
                        Ainv[i][j] -= Ainv[i][k] * Ainv[k][j] / Ainv[k][k];
                    }
                }
            }
            for (j = 0; j < n; j++) {
                if (j != k) {
                    Ainv[k][j] = -Ainv[k][j] / Ainv[k][k];
                }
            }
            for (i = 0; i < n; i++) {
                if (i != k) {
                    Ainv[i][k] = Ainv[i][k] / Ainv[k][k];
                }
            }

            Ainv[k][k] = 1 / Ainv[k][k];
        }
        return;

    }

    /**
     * Determinante de una matriz
     */
    public double Determinante(double[][] entrada) {
        int i, j, k;
        int n = entrada.length;
        double aux;
        double a[][] = new double[n][n];
        for (i = 0; i < n; i++) {
            for (j = 0; j < n; j++) {
                a[i][j] = entrada[i][j];
            }
        }

        for (k = 0; k <= n - 2; k++) {
            for (i = k + 1; i <= n - 1; i++) {
                for (j = n - 1; j >= k; j--) {
                    a[i][j] = a[i][j] - a[i][k] * a[k][j] / a[k][k];
                }
            }
        }
        aux = a[0][0];
        for (k = 1; k < n; k++) {
            aux = aux * a[k][k];
        }
        return aux;
    }

    public static void main(String[] args) {
        // Three synthetic clusters with weights of about 0.33 each, in 2-D.
        double[][] x = Xs(1000, 2);
        SumaGaussianas sumagaussianas = new SumaGaussianas(x, 3);
        for (int i = 0; i < 10; i++) {
            System.out.println("Solucion " + i + " ***********************");
            // Each call restarts from new random Valores_Iniciales.
            sumagaussianas.EM();
        }
    }

    public static double[][] Xs(int N, int M) {
        int i;
        float ale = 0;
        Random r = new Random();
        double[][] x = new double[N][M];
        for (i = 0; i < N; i++) {
            ale = r.nextFloat();
            // Split points 0.33 and 0.66 give weights of roughly 0.33, 0.33 and 0.34.
            if (ale <= 0.33) {
                x[i][0] = 100 + r.nextGaussian() * 10;
                x[i][1] = 200 + r.nextGaussian() * 5;
            } else if (ale <= 0.66) {
                x[i][0] = 300 + r.nextGaussian() * 5;
                x[i][1] = 100 + r.nextGaussian() * 7;
            } else {
                x[i][0] = 150 + r.nextGaussian() * 6;
                x[i][1] = 50 + r.nextGaussian() * 8;
            }
        }
        return x;
    }

}
