/*
 * principal runs only parte4. parte1 passes two 2-D class models with priors 2/3 and 1/3 to
 * util.Discriminante, and parte2 computes a Bayesian posterior mean and covariance from four
 * samples. parte4 reads examen.png, labels its left and right halves as two classes and hands the
 * image to Aplica_Disc, which fits a quadratic discriminant from the masked pixels and paints the
 * decision for every pixel. Aplica_Disc runs twice: once on the RGB channels and once on the
 * channels returned by util.PCA.
 */
package segmenta;

import Jama.Matrix;

import senales.Consola;
import senales.basico;

public class examen01 extends basico {

	public examen01() {
	}

	@Override
	public void principal() {
		
		parte4();

	}
	
	public void parte1(){
		System.out.println("Solucion de la parte 1");
		Matrix C1=new Matrix(2,2);
		Matrix C2=new Matrix(2,2);
		Matrix M1=new Matrix(2,1);
		Matrix M2=new Matrix(2,1);
		
		
		
		
	
		double P1=2./3.;
		double P2=1./3.;		
		
		
		C1.set(0, 0, 5);
		C1.set(0, 1, 1);
		C1.set(1, 0, 1);
		C1.set(1, 1, 5);		
		
		
		M1.set(0, 0, 10);
		M1.set(1, 0, 10);
		
		C2.set(0, 0, 3);
		C2.set(0, 1, 0.5);
		C2.set(1, 0, 0.5);
		C2.set(1, 1, 3);		
		
		
		M2.set(0, 0, 20);
		M2.set(1, 0, 20);
		
		util.Discriminante(C1,M1,P1,C2,M2,P2, 0);
		
		
	
	}
	
	public void parte2(){
	
double X1[][]={{10.5 ,14.4, 13,15},
			  {20.5,12.3,12,12 }  };
		// N counts samples as the columns of X1, here 4.
		int N=X1[0].length;
		Matrix m=util.Media(X1);
		m.print(10,4);
		Matrix S=util.Covarianza(X1);
		S.print(10,4);			
		
		Matrix m0=new Matrix(2,1);
		Matrix S0=new Matrix(2,2);
		
		m0.set(0, 0,15);
		m0.set(1, 0, 15);
		m0.print(10,4);
			
		S0.set(0, 0, 2);
		S0.set(1, 0, 0);
		S0.set(0, 1, 0);
		S0.set(1, 1, 2);
		S0.print(10,4);
		
		Matrix aux=S.times(1./N).plus(S0);
		Matrix aux1=aux.inverse();
		
		
		Matrix m1=S0.times(aux1).times(m);
		Matrix m2=S.times(aux1).times(m0);
		
		// Posterior mean mb = S0(S/N+S0)^-1 m + (1/N) S(S/N+S0)^-1 m0. Sb below is (1/N)
		// S(S/N+S0)^-1 S0.
		Matrix mb=m1.plus(m2.times(1./N));
		
		mb.print(10, 4);
		aux=S.times(aux1).times(S0);
		Matrix Sb=aux.times(1./N);			
		
		Sb.print(10,4);
	}
	
	public void parte4(){
		double I[][][]=LeeImagenRGB("examen.png");	
		
		double I1[][][]=new double[3][nr][nc];
		double I2[][][]=new double[3][nr][nc];
		
		double mask[][]=new double[nr][nc];
		
		// Columns left of nr/2 get label 0 and the rest get label 1. Aplica_Disc builds its first
		// class from label 0.
		for(int i=0;i<nr;i++)
			for(int j=0;j<nc;j++)
				mask[i][j]=j<nr/2?0:1;
		
		GraficaImagen(I,0);
		
		int N=nr*nc;
		int l=0;
		
		double X[][]=new double[3][N];
		
		// Flattens each channel row-major, so pixel (i,j) lands at l=i*nc+j, which is the order
		// the unflattening loop below reverses.
		for(int k=0;k<3;k++){
			l=0;
			for(int i=0;i<nr;i++)
				for(int j=0;j<nc;j++)
					X[k][l++]=I[k][i][j];
					
		}
		
		
		Aplica_Disc(I,mask,0.5,0.5,0.0);
		
		
		double X_nva[][]= util.PCA(X,0.10);
		System.out.println("PCA "+ X_nva.length);
		
		// Only X_nva.length channels of I1 are filled and any remaining channels stay zero.
		// Aplica_Disc still takes its dimension from I1.length.
		for(int k=0;k<X_nva.length;k++){
			l=0;
			for(int i=0;i<nr;i++)
				for(int j=0;j<nc;j++)
					I1[k][i][j]=X_nva[k][l++];			
		}
		
		
		GraficaImagen(I1[0],1);
		
		
		Aplica_Disc(I1,mask,0.5,0.5,0.1);
		
	}
	
	public void Aplica_Disc(double I[][][],double mask[][],double P1,double P2,double tol){
		int i,j,k;
		int D1=I.length;				
		
		Matrix M1=util.Media(I,mask,0);
		Matrix M2=util.Media(I,mask,1);
		Matrix C1=util.Covarianza(I,mask,0);
		Matrix C2=util.Covarianza(I,mask,1);
		
		Matrix C1_inv=util.SeudoInversa(C1, tol);
		Matrix C2_inv=util.SeudoInversa(C2, tol);
											// Clase 1
		System.out.println("Clase 1");		
		M1.print(10,4);
		C1.print(10,4);		
											// Clase 2
		System.out.println("Clase 2");		
		M2.print(10,4);
		C2.print(10,4);	
		
		System.out.println("A = ");
		// Sets up the quadratic discriminant g(x)=xᵀAx + Bᵀx + C, the difference of the two
		// Gaussian log-densities with priors. Here A=-1/2(C1^-1 - C2^-1).
		Matrix A=C1_inv.minus(C2_inv).times(-0.5);	
		A.print(10, 4);
		
		System.out.println("B = ");
		Matrix B=C1_inv.times(M1).minus(C2_inv.times(M2));	
		B.print(10, 4);
		
		Matrix aux=M1.transpose().times(C1_inv).times(M1);		
		// C is the constant of class 1 minus the constant of class 2. Both use the
		// pseudo-determinant and the pseudo-inverse computed with tolerance tol.
		double C= -0.5*aux.get(0, 0)-0.5*Math.log(util.SeudoDet(C1, tol))+Math.log(P1);
		aux=M2.transpose().times(C2_inv).times(M2);
		C-= -0.5*aux.get(0, 0)-0.5*Math.log(util.SeudoDet(C2, tol))+Math.log(P2);
		
		System.out.println("C = "+C);
		
		double I2[][]=new double[nr][nc];
		Matrix P=new Matrix(D1,1);
		
		int l=0;
		
		
		for(i=0;i<nr;i++)
			for(j=0;j<nc/2;j++){				
				for(k=0;k<D1;k++)
						P.set(k, 0, I[k][i][j]);
				double suma=P.transpose().times(A).times(P).get(0, 0);
				suma+=B.transpose().times(P).get(0, 0);
				suma+=C;
				// Writes 1 where the class-1 (mask label 0) term wins. The two loops cover the
				// left and right column halves with the same rule.
				I2[i][j]=suma>0?1:0;						
			}
		
		for(i=0;i<nr;i++)
			for(j=nc/2;j<nc;j++){				
				for(k=0;k<D1;k++)
						P.set(k, 0, I[k][i][j]);
				double suma=P.transpose().times(A).times(P).get(0, 0);
				suma+=B.transpose().times(P).get(0, 0);
				suma+=C;
				I2[i][j]=suma>0?1:0;						
			}
		
		
		
		GraficaImagen(I2,3);
		
	}
	
	

	public double[][][] Imagen(double m1[],double S1[][],double m2[],double S2[][]){				
		int i,j,k,l;
		
		// Same sampler as the synthetic example: left-half columns come from the first Gaussian
		// and the rest from the second, with nr*nc/2+10 draws each.
		int N=nr*nc/2+10;
		k=l=0;
		
		double I[][][]=new double[3][nr][nc];
		
		
		double X1[][]=util.Genera_Numeros(m1,S1,N);
		double X2[][]=util.Genera_Numeros(m2,S2,N);
		
		for(i=0;i<nr;i++)
			for(j=0;j<nr;j++)
				if(j<nr/2){
					for(int d=0;d<3;d++)						
						I[d][i][j]=X1[d][k];
					k++;
				}else{
					for(int d=0;d<3;d++)
						I[d][i][j]=X2[d][l];
					l++;
				}
			
		return(I);	
	}
	
	public static void main(String[] args) {
		Consola.run(new examen01(), 600, 600);
	}

}
