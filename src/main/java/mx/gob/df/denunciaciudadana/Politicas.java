/*
 * Shows the bundled policies HTML asset in a WebView. Both the close button and the Back key start
 * a new Inicio screen and finish this one, so it does not stay on the back stack.
 */
package mx.gob.df.denunciaciudadana;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class Politicas extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.politicas);
		
		WebView webview = (WebView)findViewById(R.id.contenido);
		String archivo;
		
		if (getString(R.string.idioma).equals("es")){
			 archivo = "file:///android_asset/politicas.html";
		}
		else{
			 archivo = "file:///android_asset/politicas.html";
		}
		
		webview.loadUrl( archivo );
		
		
	}
	
	public void irAMenu( View btCerrar){
		Intent i = new Intent(this,Inicio.class);
		startActivity(i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
	    // Returning true consumes Back so the default finish-only behaviour never runs; every
	    // other key goes to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this,Inicio.class);
			startActivity(i);
			finish();
	        return true;
	    }

	    return super.onKeyDown(keyCode, e);
	}

}
