/*
 * Fits Gaussian mixtures to synthetic 2-D points on a 256×256 grid and compares the fitted density
 * with the data. principal runs only dos. dos draws 1000 points from Xs and shows their smoothed,
 * normalised histogram, then runs 100 EM iterations on a three-component SumaGaussianas and shows
 * the density it reports at every grid cell. pasos repeats fits from fresh starts instead, and Xc,
 * Xp and Xp2 are alternative point generators. nr and nc must be set before Histograma runs,
 * because both overloads loop over them.
 */
package segmenta;

import java.util.Random;

import senales.Consola;
import senales.basico;
import senales.funciones;

public class prueba_em extends basico {
	 
	 

	public prueba_em(){

	
	}
	
	public void principal(){
		dos();
	}
	
	public void dos(){
		nr=256;
		nc=256;
		double x[][]=Xs(1000,2);
		
		double I1[][]=new double[nr][nc];
		double I2[][]=new double[nr][nc];
		
		double xa[]={150.0,50.0};
				
		SumaGaussianas a=new SumaGaussianas(x, 3);
		
		 // Builds the histogram first and then smooths it into I1 with Gaussian width 1.0, so I2
		 // can be reused for the fitted density.
		 Histograma(x,I2);	 
		 funciones.SuavizaGauss(I2, I1, 1.0,nr,nc);
	 	 GraficaImagen(I1,0);
	 	 
	 	a.itera_EM(100);
		   
		 Histograma(a, I2);
		 GraficaImagen(I2,1);
		  
		  
		  
		 System.out.println("\n******** ;-) ********************\n");
		  
		 System.out.println("La maxima fue"+a.max_vero);	  	
		 a.Guarda("datos_sal.txt");
		 a.imprime();
		 
		 Histograma(a, I2);
		 GraficaImagen(I2,2);
		 
	  
	}
	
	/**
	 * Runs 100 EM fits from different starts with 10 components each and keeps the one with the
	 * lowest cost (max_vero, the minimised negative log-likelihood).
	 */
	public void pasos(){
		int iter;
		
		nr=256;
		nc=256;
		double x[][]=Xs(1000,2);
		
		double I1[][]=new double[nr][nc];
		double I2[][]=new double[nr][nc];
		
		double  xa[]={150.0,50.0};
		int Niter=100;
		int max=0;
		  double maximo=1e30;
		  SumaGaussianas a[]=new SumaGaussianas[Niter];
		  
		  Histograma(x,I2);	 
		  funciones.SuavizaGauss(I2, I1, 1.0,nr,nc);
		  GraficaImagen(I1,0);
		  
		  for(iter=0;iter<Niter;iter++){
			  a[iter]=new SumaGaussianas(x,10);
			  a[iter].EM();
			  if(a[iter].max_vero<maximo){
				max=iter;
				maximo=a[iter].max_vero;
			  }
			  // Prints the best cost found so far, not the cost of this run.
			  System.out.print(iter+" .- "+a[max].max_vero+" ");
			  Histograma(a[iter], I2);
			  GraficaImagen(I2,1);
		  }
		  
		  
		  
		  System.out.println("\n****************************\n");
		  
		  System.out.println("La maxima fue"+a[max].max_vero);	  	
		  a[max].imprime();
		  
		  Histograma(a[max], I2);
		  GraficaImagen(I2,2);
		  
	  
	}
	
	public void Histograma(SumaGaussianas a,double I[][]){
		  
		  
		  double x[]=new double[2];
		  double suma=0;
		  for(int i=0;i<nr;i++)
				for(int j=0;j<nc;j++){					
					x[0]=i;x[1]=j;
					I[i][j]=a.vero(x);
				}
	  }
	  
	public void Histograma(double x[][],double I[][]){
		int N=x.length;
		int D1=x[0].length;	
		int i,j,k;
		double suma=0;
				
		for(i=0;i<nr;i++)
			for(j=0;j<nc;j++)
				I[i][j]=0;
		
		for(k=0;k<N;k++){
			// The cast truncates coordinates toward zero. A point outside 0..255 throws
			// ArrayIndexOutOfBoundsException.
			i=(int)x[k][0];
			j=(int)x[k][1];
			I[i][j]+=1;
			suma+=1;
		}
		
		// Dividing by the point count makes the cells sum to 1; with 1000 points, each hit adds
		// 0.001.
		for(i=0;i<nr;i++)
			for(j=0;j<nc;j++)
				I[i][j]/=suma;
	}
	
	
	public double [][]Xc(){
		int i,j;
		int k=0;
		int N=0;
		int M=2;
		float u,v,r;
		float max=100;
		
		for(i=0;i<256;i++)
			for(j=0;j<256;j++){
				u=i-126;
				v=j-126;
				// Keeps cells strictly inside radius 10 of (126,126): u=10, v=0 gives r=0, so that
				// cell is excluded. The first pass only counts, to size x for the second pass.
				r=max-u*u-v*v;
				if(r>0)
					N++;
			}
		double x[][]=new double[N][M];
		
		for(i=0;i<256;i++)
			for(j=0;j<256;j++){
				u=i-126;
				v=j-126;
				r=max-u*u-v*v;
				if(r>0){
					x[k][0]=i;
					x[k][1]=j;
					k++;
				}
			}
		return x;
	}
	
	public double[][] Xp(int N,int M){
		double ale=0;
		Random r=new Random();
		
		double x[][]=new double[N][M];
		
		for(int i=0;i<N;i++){	
				double s;
				// The first N/3 points take s in [50,100) and the rest take s in [150,200). x[1]
				// follows the parabola s²/255 plus unit Gaussian noise; for example, s=150 gives
				// about 88.2.
				if(i<N/3)
					s=50+r.nextDouble()*50;
				else
					s=150+r.nextDouble()*50;					
				x[i][0]=(int)(s);
				x[i][1]=(s*s)/255+r.nextGaussian();
			}
		return(x);
	}
	
	public double[][] Xp2(int N,int M){
		float ale=0;
		Random r=new Random();
		
		double x[][]=new double[N][M];
		
		for(int i=0;i<N;i++){	
				float s;
				// i*255/N uses integer division before the float conversion: N=1000 and i=500 give
				// 127, and x[1]=127²/255≈63.25, with no noise.
				s=i*255/N;					
				x[i][0]=s;
				x[i][1]=(s*s)/255;
			}
		return(x);
	}
	
	public double[][] Xs(int N,int M){
		float ale=0;
		Random r=new Random();
		
		double x[][]=new double[N][M];		
		
		for(int i=0;i<N;i++){			
			ale=r.nextFloat();
			// Picks one of three Gaussian clusters, centred at (100,200), (100,100) and (150,50),
			// with probabilities of about 0.33, 0.33 and 0.34.
			if(ale<=0.33){
				x[i][0]=100+r.nextGaussian()*10;
				x[i][1]=200+r.nextGaussian()*5;
			}else
				if(ale<=0.66){
					x[i][0]=100+r.nextGaussian()*5;
					x[i][1]=100+r.nextGaussian()*7;
				}
				else{
					x[i][0]=150+r.nextGaussian()*6;
					x[i][1]=50+r.nextGaussian()*8;						
				}
		}
		return(x);
	}
	
	
	public static void main(String[] args) {
		Consola.run(new prueba_em(), 600, 600);

	}
	

}
