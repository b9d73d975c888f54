/*
 * Reads examen.png as an RGB array and displays it in window 0, without computing anything on it.
 */
package segmenta;

import senales.Consola;
import senales.basico;

public class k_medias extends basico {

	public k_medias() {
	}

	@Override
	public void principal() {
		double I[][][]=LeeImagenRGB("examen.png");	
		GraficaImagen(I,0);
	}

	public static void main(String[] args) {

		Consola.run(new k_medias(), 600, 600);
	}

}
