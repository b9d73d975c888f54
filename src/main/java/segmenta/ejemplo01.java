/*
 * Builds two random samples, turns each into a 256-bin histogram that is passed through
 * funciones.Suaviza and scaled to sum to one, plots both, and prints the two histograms side by
 * side. Each sample is a mix of two Gaussians with different weights and spreads.
 */
package segmenta;

import java.util.Random;

import senales.funciones;
import senales.grafica;

public class ejemplo01 {

    public static void main(String[] args) {
        int N = 10000;
        double[] S1 = senal(N);
        double[] h1 = Histograma(S1, N);
        grafica.Dibuja("Histo", h1);
        
        double[] S2 = senal1(N);
        double[] h2 = Histograma(S2, N);
        grafica.Dibuja("Histo", h2);
        
        for (int i = 0; i < 256; i++) {
            System.out.println(i + " " + h1[i] + " " + h2[i]);
        }
    }

    public static double[] Histograma(double[] S, int N) {
        int M = 256;
        double[] h1 = new double[M];
        double[] h2 = new double[M];
        int i;
        int k;
        for (i = 0; i < M; i++) {
            h1[i] = 0;
        }

        for (i = 0; i < N; i++) {
            // Adding 0.5 before the int cast rounds to the nearest bin, so 104.6 lands in bin 105.
            // A value that rounds outside 0..255 throws ArrayIndexOutOfBoundsException.
            k = (int) (S[i] + 0.5);
            h1[k] = h1[k] + 1;
        }
        double suma = 0;
        funciones.Suaviza(h1, h2, 3.0, N);
        
        // Dividing by the total makes the returned bins sum to one. If the total is zero, every
        // bin becomes NaN.
        for (i = 0; i < M; i++) {
            suma += h2[i];
        }
        for (i = 0; i < M; i++) {
            h2[i] /= suma;
        }
        return h2;
    }

    public static double[] senal(int N) {
        Random r = new Random();
        double[] S = new double[N];
        for (int i = 0; i < N; i++) {
            // nextFloat() is above 0.7 about 30% of the time. That gives roughly 30% of the
            // samples from N(105, 7) and 70% from N(130, 10).
            if (r.nextFloat() > .7) {
                S[i] = 105 + r.nextGaussian() * 7.0;
            } else {
                S[i] = 130 + r.nextGaussian() * 10.0;
            }
        }
        return S;
    }
    
    public static double[] senal1(int N) {
        Random r = new Random();
        double[] S = new double[N];
        for (int i = 0; i < N; i++) {
            // About 80% of the samples come from N(110, 10) and 20% from N(130, 5).
            if (r.nextFloat() < .8) {
                S[i] = 110 + r.nextGaussian() * 10.0;
            } else {
                S[i] = 130 + r.nextGaussian() * 5.0;
            }
        }
        return S;
    }

}
