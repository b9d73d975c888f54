/*
 * Builds a synthetic 200×200 RGB image whose left half is sampled from one 3-D Gaussian and whose
 * right half is sampled from another. It then measures how well each class mean is recovered from
 * a growing fraction of labelled pixels. principal sets nr and nc first, because Imagen, the mask
 * loops and the inherited display routines all size their arrays from those fields.
 * Calcula_Parametros reports the error of the plain sample mean, and Calcula_Parametros_Bayes
 * reports the error of a posterior mean that blends the sample mean with the generating mean.
 */
package segmenta;

import Jama.Matrix;

import senales.Consola;
import senales.basico;

public class ejemplo07 extends basico{

	public ejemplo07(){
	}
	
	public void principal(){
		
		nr=200;
		nc=200;	
		
		double m1[]={100,90,120};
		double S1[][]={{50,0.01,0.01},
					   {0.01,50,0.01},
					   {0.01,0.01,50}};
	
		double m2[]={140,150,180};
		
		double S2[][]={{10,1,1},
			   {1,10,1},
			   {1,1,10}};
		
		
		double I[][][]=Imagen(m1,S1,m2,S2);
		
		GuardaImagenRGB(I,"prueba.png");
		
		GraficaImagen(I,0);
		
		
		// Sweeps the labelled fraction from 0.0001 upward in steps of 0.0001 to 0.01. Each call
		// prints one comma-separated line with the percentage and the two class errors.
		for(double aux=0.0001;aux<=0.01;aux+=0.0001)		
			Calcula_Parametros(I,m1,S1,m2,S2,aux);
		
		System.out.println("****************************");
		
		for(double aux=0.0001;aux<=0.01;aux+=0.0001)		
			Calcula_Parametros_Bayes(I,m1,S1,m2,S2,aux);
		
	}
	
	
	public void  Calcula_Parametros(double I[][][],double m1[],double S1[][],double m2[],double S2[][],double por){
		int i,j,k,l;
		// Sets how many pixels to label per class: with por=0.01 and a 200×200 image,
		// aux=0.01*40000/2=200, so the first two rows of the left half get label 1 and the first
		// two rows of the right half get label 2. Every other pixel stays 0.
		double aux=por*nr*nc/2;
		double mask[][]=new double[nr][nc];
		k=l=0;
		for(i=0;i<nr;i++)
			for(j=0;j<nc;j++){
				if(j<nr/2 && k<aux){
					mask[i][j]=1;
					k++;
				}else if( j>=nr/2 && l<aux){
					  mask[i][j]=2;
					  l++;
				} 
			}
		
		GraficaImagen(mask,1);
		
		
		Matrix m1_nva=util.Media(I,mask,1);
		Matrix m2_nva=util.Media(I,mask,2);
		
		Matrix S1_nva=util.Covarianza(I,mask,1);
		Matrix S2_nva=util.Covarianza(I,mask,2);
		
		
		System.out.println(por*100+", "+error(m1,m1_nva)+", "+error(m2,m2_nva));
		
	}
	
	public void  Calcula_Parametros_Bayes(double I[][][],double m1_old[],double S1_old[][],double m2_old[],double S2_old[][],double por){
		int i,j,k,l;
		int d=m1_old.length;
		int N1=0;//Numero de datos
		int N2=0;
		
		double aux=por*nr*nc/2;
		double mask[][]=new double[nr][nc];
		Matrix m1=new Matrix(d,1);
		Matrix m2=new Matrix(d,1);
		Matrix S01=new Matrix(d,d);
		Matrix S02=new Matrix(d,d);
		Matrix mn1=new Matrix(d,1);
		Matrix mn2=new Matrix(d,1);
		
		
		
		for(i=0;i<d;i++){
			m1.set(i,0,m1_old[i]);
			m2.set(i,0,m2_old[i]);
		}
			
		for(i=0;i<d;i++)
		  for(j=0;j<d;j++){
				S01.set(i,j,S1_old[i][j]);
				S02.set(i,j,S2_old[i][j]);
			  }
		
		
		
		k=l=0;
		for(i=0;i<nr;i++)
			for(j=0;j<nc;j++){
				if(j<nr/2 && k<aux){
					mask[i][j]=1;
					k++;
				}else if( j>=nr/2 && l<aux){
					  mask[i][j]=2;
					  l++;
				} 
			}
		
		// These are the labelled-pixel counts per class. k stops at the first integer not below
		// aux, and aux is positive, so N1 and N2 are at least 1 and the divisions below stay
		// finite.
		N1=k;
		N2=l;
		GraficaImagen(mask,1);
		
		
		Matrix m1_nva=util.Media(I,mask,1);
		Matrix m2_nva=util.Media(I,mask,2);
		
		Matrix S1_nva=util.Covarianza(I,mask,1);
		Matrix S2_nva=util.Covarianza(I,mask,2);
		
		// Media a posteriori: combina la media muestral con la media a priori
		Matrix temp=(S01.plus((S1_nva.times(1.0/N1)))).inverse();
		// Computes mn = S0(S0+S/N)^-1 m_sample + (S/N)(S0+S/N)^-1 m0, with the generating
		// covariance as prior. As N grows, S/N shrinks and the result moves toward the sample
		// mean.
		mn1=S01.times(temp).times(m1_nva).plus((S1_nva.times(1.0/N1)).times(temp).times(m1));
	
		temp=(S02.plus((S2_nva.times(1.0/N2)))).inverse();
		mn2=S02.times(temp).times(m2_nva).plus((S2_nva.times(1.0/N2)).times(temp).times(m2));
		
		// Errors are measured against the generating means m1 and m2, the same references that
		// error uses in Calcula_Parametros.
		System.out.println(por*100+", "+error2(m1,mn1)+", "+error2(m2,mn2));
		
	}
	
	public double error(double m1[],Matrix m1_nva){
		
		int i;
		int d=m1.length;
		double error=0;
		
		for(i=0;i<d;i++){
			double aux=m1[i]-m1_nva.get(i, 0);
			error+=aux*aux;
		}
		return Math.sqrt(error);
	}
	
public double error2(Matrix m1,Matrix m1_nva){
		
		int i;
		int d=m1_nva.getRowDimension();
		double error=0;
		
		for(i=0;i<d;i++){
			double aux=m1.get(i,0)-m1_nva.get(i, 0);
			error+=aux*aux;
		}
		return Math.sqrt(error);
	}
	
	
	public double[][][] Imagen(double m1[],double S1[][],double m2[],double S2[][]){				
		int i,j,k,l;
		
		// Each class gets nr*nc/2+10 draws. The left half uses nr*(nr/2) of them, which is 20000
		// for nr=200, so there are always enough.
		int N=nr*nc/2+10;
		k=l=0;
		
		double I[][][]=new double[3][nr][nc];
		
		
		double X1[][]=util.Genera_Numeros(m1,S1,N);
		double X2[][]=util.Genera_Numeros(m2,S2,N);
		
		// Fills the image row by row. k and l advance separately, so each pixel takes the next
		// unused sample column of its own class.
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
		Consola.run(new ejemplo07(), 600, 600);

	}

}
