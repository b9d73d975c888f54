/*
 * Draws 50 points from each of two 2-D Gaussians that share one elongated covariance but have
 * swapped means, and stacks them column-wise into X with class 1 first. It then prints and plots
 * the data, the util.PCA reduction and the two-class util.Fisher reduction, using a 1-D plot when
 * only one row remains.
 */
package segmenta;

import senales.grafica;

public class ejemplo08 {

	public ejemplo08(){

	}
	
	public static void main(String[] args) {		
		double m1[]={20,30};
		double m2[]={30,20};
		double s1[][]={{100,-1,},{-1,1}};
		double s2[][]={{100,-1,},{-1,1}};
		int i,d;
		int N=100;
		
		
		double  X1[][]=util.Genera_Numeros(m1,s1,N/2);
		double  X2[][]=util.Genera_Numeros(m2,s2,N/2);
		
		int D1=X1.length;
		double  X[][]=new double[D1][N];
		
		for(i=0;i<N;i++)
			for(d=0;d<D1;d++)
				X[d][i]=i<N/2?X1[d][i]:X2[d][i-N/2];

		util.Imprime(X);	
		grafica.Dibuja("Valores Iniciales",X[0],X[1],1);
	
		double X_nva[][]=util.PCA(X,0.2);
		System.out.println("Valores con PCA");
		util.Imprime(X_nva);
		if(X_nva.length>1)
			grafica.Dibuja("PCA",X_nva[0],X_nva[1],1);
		else
			grafica.Dibuja("PCA",X_nva[0]);
		
		
		double X_f[][]=util.Fisher(X1,X2,0.2);
		System.out.println("Valores con Fisher ");
		util.Imprime(X_f);
		if(X_f.length>1)
			grafica.Dibuja("Fisher",X_f[0],X_f[1],1);
		else
			grafica.Dibuja("Fisher",X_f[0]);
	}
}
