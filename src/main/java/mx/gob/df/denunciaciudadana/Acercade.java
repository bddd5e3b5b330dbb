/*
 * Shows the about text from the layout with the developer credits appended on two lines below it.
 * It leaves by starting Inicio and finishing itself, whether from the close button or the Back
 * key.
 */
package mx.gob.df.denunciaciudadana;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class Acercade extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acercade);
		
		TextView contenido = (TextView)findViewById(R.id.contenido);
		contenido.append("\n\n" + getString(R.string.desarrolladopor) + "\n" + getString(R.string.dggtic));
	}
	
	/**
	 * Never reads its view argument, so onKeyDown can call it with null.
	 */
	public void irAMenu( View btCerrar){
		Intent i = new Intent(this,Inicio.class);
		startActivity(i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
	    // Inicio finishes itself before opening this screen, so Back starts it again.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			irAMenu(null);
	        return true;
	    }

	    return super.onKeyDown(keyCode, e);
	}

}
