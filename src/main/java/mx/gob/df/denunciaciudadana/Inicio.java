package mx.gob.df.denunciaciudadana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class Inicio extends Activity {
	
	/**
	 * Static, so taps from every Inicio instance add to one count while the process lives; it is
	 * reset to 0 after every fifth tap.
	 */
	static int cta = 0; //Contador de Información
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicio);
		
	}

	public void frmDenuncia(View view) {
		if (verificaConexion(this)) {
			
			Intent i = new Intent(this,FormDenuncia.class);
			startActivity(i);
			// Finishing the menu means Back from the form does not return here.
			finish();
		}
		else{
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder 
	            .setTitle(R.string.importante)
	            .setMessage(R.string.conexion) //Texto del Mensaje
	            .setPositiveButton("OK", null)
	            .create();
			builder.show();
		}
	}
	
	public void frmEstatus(View view) {
		Toast.makeText(this, "Aún no esta listo", Toast.LENGTH_SHORT)
		.show();
		
	}
	
	public void btnSalir(View view) {
		finish();
	}
	
	public void btnInfo(View view) {
		//Sumar para Info de Programadores
		cta = cta + 1;
		
		//Mostrar cuadro de dialogo
		if (cta == 5){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder 
	            .setTitle(R.string.desarrolladopor)
	            .setMessage(R.string.dggtic) //Texto del Mensaje
	            .setPositiveButton("OK", null)
	            .create();
			builder.show();
			
			// Reset so the developers dialog appears again on the tenth, fifteenth and later taps.
			cta = 0;
		}
		
	}
	
	public void info( View btAyuda ){
		Intent i = new Intent(this,Politicas.class);
		startActivity(i);
		finish();
	}
	
	public void acercade( View view ){
		Intent i = new Intent(this,Acercade.class);
		startActivity(i);
		finish();
	}
	
	/**
     * Comprueba si existe conexion de red, devuelve true si hay conexion y false si no hay
     */
    public static boolean verificaConexion(Context ctx) 
    {
        // The result is true if any entry returned by getAllNetworkInfo is CONNECTED, and false if
        // the array is empty.
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No sólo wifi, también GPRS
        NetworkInfo[] redes = connec.getAllNetworkInfo();
        // este bucle debería no ser tan ñapa
        for (int i = 0; i < redes.length; i++) {
            // ¿Tenemos conexión? ponemos a true
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                bConectado = true;
            }
        }
        return bConectado;
    }

}
