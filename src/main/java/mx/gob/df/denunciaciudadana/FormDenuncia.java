/*
 * Collects a citizen complaint from a form, checks it, and posts it with an optional photo as a
 * multipart request to the server path that InfoServer gives for "registro". onCreate binds the
 * views and fills two spinners, keeping for each an id array that matches the labels by position.
 * enviarDenuncia maps the spinner positions through those arrays, validates the fields in a fixed
 * order, checks the attachment's size and starts EnviaDatosFormulario. The field name holds the
 * attachment path; the camera/gallery dialog and onActivityResult write it, and the submit and the
 * upload read it. The background upload stores the raw reply in resultado, and onPostExecute
 * parses it to show a success or error dialog before returning to Inicio.
 */
package mx.gob.df.denunciaciudadana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back, the close button and either result dialog all leave this activity the same way: they start
 * Inicio and call finish().
 */
public class FormDenuncia extends Activity {

	/**
	 * Raw response text, written on the background thread and read in onPostExecute; it stays null
	 * if no request has ever completed.
	 */
	String resultado;
	/**
	 * 30 * 1000 = 30000 milliseconds, used as the connect, socket-read and connection-manager wait
	 * limit.
	 */
	public static final int HTTP_TIMEOUT = 30 * 1000;
	
	private Spinner delg, entepublico;
	private EditText txtnombre, apaterno, amaterno, telefono, correo, denuncia;
	
	/**
	 * Localized placeholder labels, loaded in onCreate before the combo builders put them at
	 * position 0 of each spinner.
	 */
	private String cboDel, cboEnte;
	
	/**
	 * Request codes that let onActivityResult tell a camera result (1) from a gallery result (2).
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	
	/**
	 * Absolute path of the attached image; the empty string means no attachment. It is cleared
	 * when a capture is cancelled, a gallery result carries no data, or the file is too large.
	 */
	private String name = "";
	File file;
	
	BufferedReader in = null;
	/**
	 * Filled in onCreate; enviarDenuncia indexes them by the spinner's selected position, so each
	 * must stay aligned with its label array.
	 */
	String[] ids_deleg = null;
	String[] ids_entes = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_denuncia);
		
		txtnombre = (EditText) findViewById(R.id.nombre);
		apaterno = (EditText) findViewById(R.id.paterno);
		amaterno = (EditText) findViewById(R.id.materno);
		telefono = (EditText) findViewById(R.id.telefono);
		correo = (EditText) findViewById(R.id.correo);
		denuncia = (EditText) findViewById(R.id.denuncia);
		delg = (Spinner) findViewById(R.id.delegacion);
		entepublico = (Spinner) findViewById(R.id.ente);
		
		cboDel = getString(R.string.selDel);
		cboEnte = getString(R.string.selEnt);
		
		ids_deleg = comboDelegaciones(delg);
		ids_entes = comboEntes(entepublico);
	}

	/**
	 * Hides the soft keyboard when a touch that started with an EditText focused is released
	 * outside the focused view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
	    // Focus is taken before dispatch, so the check below applies only if an EditText was
	    // focused when the touch arrived.
	    View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(event);

	    if (v instanceof EditText) {
	        // Re-read after dispatch, because the touch may have moved focus to another view.
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts the raw screen point into the view's parent coordinates. With the view at
	        // screen x=100, left=20 and rawX=50, x = 50 + 20 - 100 = -30, which is below left
	        // (20), so the touch counts as outside.
	        float x = event.getRawX() + w.getLeft() - scrcoords[0];
	        float y = event.getRawY() + w.getTop() - scrcoords[1];

	        if (event.getAction() == MotionEvent.ACTION_UP 
	            && (x < w.getLeft() || x >= w.getRight() 
	            || y < w.getTop() || y > w.getBottom()) ) { 
	            
	        	InputMethodManager imm = 
	        			(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
	            imm.hideSoftInputFromWindow(
	            		getWindow().getCurrentFocus()
	            			.getWindowToken(), 0
	            );
	        }
	    }
	    return ret;
	}
	
	/**
	 * Called by the submit button. The checks run in a fixed order and only the first failure is
	 * reported, with a toast and focus on that field where there is one. Apellido materno and the
	 * ente choice are not checked, so ente may be sent as "0".
	 */
	public void enviarDenuncia(View btnED) {

		int d = delg.getSelectedItemPosition();
		int e = entepublico.getSelectedItemPosition();
		String vnombre = (txtnombre.getText()).toString();
		String vapaterno = (apaterno.getText()).toString();
		String vamaterno = (amaterno.getText()).toString();
		String vtelefono = (telefono.getText()).toString();
		String vcorreo = (correo.getText()).toString();
		String vdenuncia = (denuncia.getText()).toString();
		
		// Positions index the id arrays directly; position 0 is the placeholder, whose id is "0".
		String vdel = ids_deleg[d];
		String vent = ids_entes[e];
		int bandera = 0;
		
		if (vnombre.equals(""))	{
			Toast.makeText(this, R.string.valNombre, Toast.LENGTH_SHORT).show();
			bandera++;
			txtnombre.setFocusable(true);
			txtnombre.requestFocus();
		} else
		if (vapaterno.equals("")) {
			Toast.makeText(this, R.string.valApaterno, Toast.LENGTH_SHORT).show();
			bandera++;
			apaterno.setFocusable(true);
			apaterno.requestFocus();
		} else
		if (vtelefono.equals("")) {
			Toast.makeText(this, R.string.valTel, Toast.LENGTH_SHORT).show();
			bandera++;
			telefono.setFocusable(true);
			telefono.requestFocus();
		} else
		if (vtelefono.length() < 10) {
			Toast.makeText(this, R.string.valTel10, Toast.LENGTH_SHORT).show();
			bandera++;
			telefono.setFocusable(true);
			telefono.requestFocus();
		} else
		if (vcorreo.equals("")) {
			Toast.makeText(this, R.string.valCorreo, Toast.LENGTH_SHORT).show();
			bandera++;
			correo.setFocusable(true);
			correo.requestFocus();
		} else
		if (!validaEmail(vcorreo)) {
			Toast.makeText(this, R.string.valCorrValid, Toast.LENGTH_SHORT).show();
			bandera++;
			correo.setFocusable(true);
			correo.requestFocus();
		} else
		if (vdel.equals("0")) {
			Toast.makeText(this, R.string.valDel, Toast.LENGTH_SHORT).show();
			bandera++;
		} else
		if (vdenuncia.equals("")) {
			Toast.makeText(this, R.string.valDen, Toast.LENGTH_SHORT).show();
			bandera++;
			denuncia.setFocusable(true);
			denuncia.requestFocus();
		}
        else	
		{
        	// Only a non-empty path is size-checked; the return below drops the attachment and
        	// stops the submit without sending.
        	if(name != "")
            {
                file = new File(name);
                
                // The limit is 500000000 bytes. java.io.File.length() gives 0 for a missing file,
                // so a path with no file passes this check.
                if(file.length() > 500000000)
                {
                	
                        Toast.makeText(FormDenuncia.this, R.string.valTamArch, Toast.LENGTH_SHORT).show();   
                        bandera++;
                        name = "";
                        return;
                }
            }
        	
				
			if(bandera==0){
			//SE EMPACA EN UNA VARIABLE LLAMADA PARAMETROS LOS DATOS CAPTURADOS
			String parametros[]={vnombre,vapaterno,vamaterno,vtelefono,vcorreo,vdenuncia,vdel,vent,name};	
			//UNA VEZ EMPAQUETADOS LAS VARIABLES SE LAS DAMOS A LA INSTANCIA ASYNCTASK
			EnviaDatosFormulario nuevaTarea = new EnviaDatosFormulario();
			// The array order (names, phone, email, text, delegation id, ente id, path) must match
			// the params indexes read in doInBackground.
			nuevaTarea.execute(parametros);// SE MANDAN A LA FUNCION DOINBACKGROUND COMO UN VECTOR DE ELEMENTOS DE STRINGS
			}
		}					
	}
	public void irAMenu(View btCerrar) {
		Intent i = new Intent(this, Inicio.class);
		startActivity(i);
		this.finish();
	}
	
	/**
	 * Installs the delegation labels on the spinner and returns the ids that match them by
	 * position: choosing "Álvaro Obregón" at position 1 yields "09010".
	 */
	public String[] comboDelegaciones(Spinner delg){
		// Both arrays have 17 entries, with the placeholder at index 0 on each side.
		String[] ids_deleg = {"0", "09010", "09002", "09014", "09003", 
				"09004", "09015", "09005", "09006", "09007", "09008", "09016", "09009", "09011", 
				"09012", "09017","09013"};
		
		String[] opciones = {cboDel, "Álvaro Obregón", "Azcapotzalco", "Benito Juárez", "Coyoacán", 
				"Cuajimalpa de Morelos", "Cuauhtémoc", "Gustavo A. Madero", "Iztacalco", 
				"Iztapalapa", "La Magdalena Contreras", "Miguel Hidalgo", "Milpa Alta", 
				"Tláhuac", "Tlalpan", "Venustiano Carranza", "Xochimilco"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
		(this,android.R.layout.simple_spinner_item, opciones);
		delg.setAdapter(adapter);
		return ids_deleg;
	}
	/**
	 * Same pairing as comboDelegaciones for the public entities: label i corresponds to
	 * ids_ent[i], so an insertion or reorder must be made in both arrays at the same index.
	 */
	public String[] comboEntes(Spinner entepublico){
		// Index 0 pairs with the cboEnte placeholder and index 1 with the first entity label, so
		// "87" is sent for position 1.
		String[] ids_ent = {"0", "87", "22", "23", "24", "72", "74", "69", "1", "25", "2", "26", "52", 
				"53", "54", "55", "56", "57", "58", "59", "60", "61", "62", "63", "64", "65", "66", 
				"67", "51", "75", "27", "28", "29", "30", "31", "32", "86", "33", "34", "35", "36", 
				"37", "77", "39", "40", "41", "76", "85", "42", "84", "79", "83", "73", "3", "81", 
				"43", "4", "71", "44", "5", "45", "78", "46", "38", "6", "7", "8", "9", "10", "11", 
				"12", "13", "19", "14", "15", "16", "17", "18", "20", "21", "47", "48", "49", "80", 
				"70", "50"};
		String[] opciones_ente = {cboEnte, "Agencia de Gestión Urbana del Distrito Federal", 
				"Caja de Previsión de la Policía Auxiliar del Distrito Federal", 
				"Caja de Previsión de la Policía Preventiva del Distrito Federal", 
				"Caja de Previsión para Trabajadores a Lista de Raya del Gobierno del Distrito Federal", 
				"Calidad de Vida, Progreso y Desarrollo para la Ciudad de México", "Centro de Atención a Emergencias", 
				"Comisión de Filmaciones", "Consejería Jurídica", 
				"Consejo de Evaluación del Desarrollo Social del Distrito Federal", "Contraloría General", 
				"Corporación Mexicana de Impresión S.A. de C.V.", "Delegación Álvaro Obregón", 
				"Delegación Azcapotzalco", "Delegación Benito Juárez", "Delegación Coyoacan", 
				"Delegación Cuajimalpa", "Delegación Cuauhtémoc", "Delegación Gustavo A. Madero", 
				"Delegación Iztacalco", "Delegación Iztapalapa", "Delegación Magdalena Contreras", 
				"Delegación Miguel Hidalgo", "Delegación Milpa Alta", "Delegación Tlahuac", 
				"Delegación Tlalpan", "Delegación Venustiano Carranza", "Delegación Xochimilco", 
				"DIF DF", "Escuela de Administración Pública del Distrito Federal", 
				"Fideicomiso Centro Histórico de la Ciudad de México", 
				"Fideicomiso de Recuperación Crediticia del Distrito Federal (FIDERE III)", 
				"Fideicomiso Educación Garantizada Del Distrito Federal", 
				"Fideicomiso Museo de Arte Popular Mexicano", "Fideicomiso Museo del Estanquillo", 
				"Fideicomiso para el Mejoramiento de las Vías de Comunicación (FIMEVIC)", 
				"Fideicomiso para la Construcción y operación de la Central de Abastos de la CD de México", 
				"Fideicomiso Público Complejo Ambiental Xochimilco", 
				"Fondo de Desarrollo Económico del Distrito Federal (FONDECO-DF)", 
				"Fondo Mixto de Promoción Turística", 
				"Fondo para el Desarrollo Social de la Ciudad de México (FONDESOL)", 
				"Heroico Cuerpo de Bomberos del Distrito Federal", "Instituto de Asistencia e Integración Social", 
				"Instituto de Educación Media Superior del Distrito Federal", "Instituto de la Juventud", 
				"Instituto de las Mujeres", "Instituto del Deporte", "Instituto de Verificación Administrativa", 
				"Instituto de Vivienda del Distrito Federal", "Instituto Local de la Infraestructura Física y Educativa", 
				"Instituto para la Atención de los Adultos Mayores", 
				"Instituto para la Atención y Prevención de Adicciones de la Ciudad de México", 
				"Instituto Técnico de Formación policial", "Jefatura de gobierno", "Junta de Asistencia Privada", 
				"Metrobús", "Oficialía Mayor", "Planta de Asfalto", 
				"Procuraduría Ambiental y del Ordenamiento Territorial", "Procuraduría General de Justicia del DF", 
				"Procuraduría Social", "Proyecto Metro", "Red de Transporte de Pasajeros del Distrito Federal", 
				"Secretaría de Ciencia, Tecnología e Innovación del Distrito Federal", "Secretaría de Cultura", 
				"Secretaría de Desarrollo Económico", "Secretaría de Desarrollo Rural y Equidad para las Comunidades", 
				"Secretaría de Desarrollo Social", "Secretaría de Desarrollo Urbano y Vivienda", "Secretaría de Educación", 
				"Secretaría de Finanzas", "Secretaría de Gobierno", "Secretaría del Trabajo y Fomento al Empleo", 
				"Secretaría de Medio Ambiente", "Secretaría de Obras y Servicios", "Secretaría de Protección Civil", 
				"Secretaría de Salud", "Secretaría de Seguridad Pública", "Secretaría de Transporte y Vialidad", 
				"Secretaría de Turismo", "Servicio de Transportes Eléctricos del Distrito Federal", 
				"Servicios de Salud Pública del Distrito Federal", "Servicios Metropolitanos S.A. de C.V.", 
				"Sistema de Aguas de la Ciudad de México", "Sistema de Radio y Televisión", "Sistema de Transporte Colectivo Metro"};
		ArrayAdapter<String> adapterente = new ArrayAdapter<String>
			(this,android.R.layout.simple_spinner_item, opciones_ente);
		entepublico.setAdapter(adapterente);
		return ids_ent;
	}
	//METODO PARA ABRIR EL MENU DE OPCIONES FOTO (GALERIA U TOMARTE UNA FOTO)
	public void btnMuestraOpc(View v) {
		openImageSourceDialog();
	}
	
	/**
	 * Reports whether the device declares a camera feature; the take-photo action checks it before
	 * starting the capture.
	 */
	private boolean existeCamara(Context contexto)
    {
        return contexto.getPackageManager().hasSystemFeature(
        PackageManager.FEATURE_CAMERA);
    }
	/**
	 * Offers two sources. Both start an activity for a result and leave the rest to
	 * onActivityResult, matched by request code.
	 */
	private void openImageSourceDialog() {
	    AlertDialog.Builder imageSourceDialog = new AlertDialog.Builder(FormDenuncia.this);
	    imageSourceDialog.setTitle(R.string.selImg);

	    // Opens a picker over external-storage images; the chosen content Uri comes back in the
	    // result intent's data.
	    imageSourceDialog.setPositiveButton(R.string.galeria, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        			
	        	//se lanza un intent implicito de la accion ACTION_PICK y la siguiente la direccion de almacenamiento de
				//android MediaStore.Images.Media.EXTERNAL_CONTENT_URI
		        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				//se manda el intent a onActivityResult con el valor SELECT_PICTURE como referencia para saber que es de galeria
		        startActivityForResult(intent, SELECT_PICTURE);
	        }
	    });

	    imageSourceDialog.setNegativeButton(R.string.tomarFoto, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	         try{
	        	 // The path is set before the camera starts, so onActivityResult can read the
	        	 // photo from name even when no intent comes back.
	        	 if(existeCamara(FormDenuncia.this))
	             {
	            	 //se le coloca un nombre al nombre almacenado
	            	 name = Environment.getExternalStorageDirectory() + "/DCIM/Camera/denuncia.jpg";
	                //se lanza un nuevo intent con la accion ACTION_IMAGE_CAPTURE para lanzar la camara de fotografias
	            	 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            	 // Passing the file Uri as EXTRA_OUTPUT tells the capture app to write the
	            	 // full image to that path instead of returning a thumbnail.
	            	 Uri output = Uri.fromFile(new File(name));
	                 intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	                 //se lanza el intent
	                 startActivityForResult(intent, TAKE_PICTURE);
	             }
	             else
	             {
	            	 //se le avisa al usuario si su dispositivo android no cuenta con camara
	            	 Toast.makeText(FormDenuncia.this, R.string.sinCamara, Toast.LENGTH_SHORT).show();
	             }   
	         } catch (Exception ex){
	        	 // Any exception while preparing or starting the capture, such as no app able to
	        	 // handle the intent, is reported with this toast and leaves name as it was set.
	        	 Toast.makeText(FormDenuncia.this, R.string.errorCamara, Toast.LENGTH_SHORT).show();
	         }     
	        }
	    });

	    imageSourceDialog.show();
	 } 
	
	/**
	 * Turns the camera or gallery result into a value of name, which enviarDenuncia later reads.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == TAKE_PICTURE)
        {
            // With EXTRA_OUTPUT set, the photo is read from name; the media scan below runs only
            // when no result intent comes back. A cancelled capture clears the attachment.
            if(resultCode != RESULT_OK)
            {
            	name = "";
            }
            else if(data != null)
            {
                if(data.hasExtra("data"))
                {
                }
            }
            else
            {
            	// se registra la foto tomada en la galeria
            	new MediaScannerConnection.MediaScannerConnectionClient() {
                    // The anonymous client connects in its own initializer block, scans the file
                    // once it is connected, and disconnects when the scan ends.
                    private MediaScannerConnection msc = null;
                    {
                        msc = new MediaScannerConnection(getApplicationContext(), this);
                        msc.connect();
                    }
                    public void onMediaScannerConnected() {
                        // Scanning the captured file makes it visible in the device's gallery.
                        msc.scanFile(name, null);
                        Toast.makeText(FormDenuncia.this, R.string.imgagregada, Toast.LENGTH_LONG).show();
                    }
                    public void onScanCompleted(String path, Uri uri) {
                        msc.disconnect();
                    }
                };
            }
        }
		// opción elegir foto de galería de android 
        else
        {              
        	if (requestCode == SELECT_PICTURE) 
            { 
                // A gallery result with no intent clears the attachment; a result with an intent
                // takes the file path behind the picked Uri.
                if(data != null)
                {
                	Uri selectedImage = data.getData();
                	
                    try
                    {	
                    	// If resolving the path throws, the empty catch leaves name as it was and
                    	// no toast is shown.
                    	File file = new File(getRealPathFromURI(selectedImage));  
                    	name = file.getPath();
                    	Toast.makeText(FormDenuncia.this, R.string.imgagregada, Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) { }
                }
                else
                {
                	name="";
                }
            }
        }
    }
    // la funcion sirve para extraer la información real donde se encuentra la imagen de la galería
	//lo hace realizando una consulta a la uri de la imagen
	private String getRealPathFromURI(Uri contentURI) {
        String result;
        
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else { 
            // Only the first row is read. getColumnIndex returns -1 for an absent DATA column, and
            // getString then throws to the caller.
            cursor.moveToFirst(); 
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
            result = cursor.getString(idx); 
            cursor.close();
            
        }
        return result;
    }
	//funcion para validar si el correo electronico es válido
	public boolean validaEmail(String correo)
	{
		 Pattern pattern;
		 Matcher matcher;
		 String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	     // The pattern is compiled again on every call.
	     pattern = Pattern.compile(emailPattern);
	     matcher = pattern.matcher(correo);
		
		return matcher.matches();
	}
	
	/**
	 * Runs the upload off the UI thread: onPreExecute shows a spinner dialog, doInBackground posts
	 * and stores the reply in resultado, and onPostExecute turns that reply into a dialog or
	 * toast.
	 */
	public class EnviaDatosFormulario extends AsyncTask<String, Void, Void>
	{
		ProgressDialog pDialog;
		/**
		 * Per-request copies of the nine values packed in enviarDenuncia, in the same order.
		 */
		String nombre, apaterno2, amaterno2, telefono2, correo2, denuncia2, del2, ent2, archivo2;
		
		@Override
		protected Void doInBackground(String... params) {
			//SE HACEN LAS ACCIONES PARA HACER LA CONSULTA
			
			nombre = params[0];
			apaterno2 = params[1];
			amaterno2 = params[2];
			telefono2 = params[3];
			correo2 = params[4];
			denuncia2 = params[5];
			del2 = params[6];
			ent2 = params[7];
			archivo2 = params[8];
			
			try{	
				// The "registro" operation is the one that sets ruta_server; the service user and
				// password are sent as the first two form parts.
				InfoServer servidor = new InfoServer("registro");
				HttpClient httpclient = new DefaultHttpClient();
				//nuevos parametros con el tiempo de espera del request
				HttpParams par = httpclient.getParams();
				// The same 30-second limit covers connecting, waiting between data packets, and
				// getting a connection from the pool.
				HttpConnectionParams.setConnectionTimeout(par, HTTP_TIMEOUT);
			    HttpConnectionParams.setSoTimeout(par, HTTP_TIMEOUT);
			    ConnManagerParams.setTimeout(par, HTTP_TIMEOUT);
			    
				//se capturan las rutas y los datos para conectarse al servicio deseado
			    HttpPost httppost = new HttpPost(servidor.ruta_server);
	                    
	                MultipartEntity entity = new MultipartEntity();
					
					entity.addPart("usr_servicio", new StringBody(servidor.usr_server));
					entity.addPart("passwd_servicio", new StringBody(servidor.pass_server));
					// Free-text fields are encoded as UTF-8 so accented characters survive; the
					// numeric ids use StringBody's default charset.
					entity.addPart("nombre", new StringBody(nombre, Charset.forName("UTF-8")));
					entity.addPart("apaterno", new StringBody(apaterno2, Charset.forName("UTF-8")));
					entity.addPart("amaterno", new StringBody(amaterno2, Charset.forName("UTF-8")));
					entity.addPart("telefono", new StringBody(telefono2, Charset.forName("UTF-8")));
					entity.addPart("correo", new StringBody(correo2, Charset.forName("UTF-8")));
					entity.addPart("denuncia", new StringBody(denuncia2, Charset.forName("UTF-8")));
					entity.addPart("delegacion", new StringBody(del2));
					entity.addPart("ente", new StringBody(ent2));
						
					
					// The attachment part is added only for a non-empty path, and its file is
					// built from the activity's name field.
					if(!archivo2.equals("") && archivo2!=null)  {
							file = new File(name);
							entity.addPart("archivo", new FileBody(file));
					}
					
				httppost.setEntity(entity);
				
				HttpResponse response = httpclient.execute(httppost);
				
				//se capturan los datos (respuesta) en caso de llegar al servicio
				in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
				
				StringBuffer sb = new StringBuffer("");
				String NL = System.getProperty("line.separator");
				
				String linea;
				while ((linea = in.readLine()) != null) {
					sb.append(linea + NL);
				} in.close();
				
				resultado = sb.toString();
			}catch (Exception e) {
				// A failure anywhere in the request is printed and leaves resultado unchanged,
				// which onPostExecute treats as no reply when it is null or empty.
				e.printStackTrace();
			}
			return null;
		}
		
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FormDenuncia.this);
			pDialog.setMessage(getString(R.string.envioDatos)+ "...");
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog can be dismissed by the user, but the request keeps running in the
			// background.
			pDialog.setCancelable(true);
			pDialog.show();
		}
		/**
		 * Expects a JSON array whose first object has "codigo" and "mensaje". Codigo "0" is
		 * success and shows mensaje between the msj0 and msj00 texts; any other value, including
		 * "" left by a parse failure, shows the msj1 error.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The dialog is dismissed before any result handling, so it closes on every outcome.
			pDialog.dismiss();
			pDialog = null;
			String codigo = "", mensaje = "";
			
			// With no reply text, only a toast is shown and the form stays open for another try.
			if(resultado != null && resultado.length() > 0)
			{
				try{			
					
				// Only element 0 of the array is read; an empty array or missing key throws
				// JSONException, which leaves codigo "" and leads to the error dialog.
				JSONArray jArray = new JSONArray(resultado);
				JSONObject json_data= jArray.getJSONObject(0);
					codigo = json_data.getString("codigo");
					mensaje = json_data.getString("mensaje");
				
				}catch(JSONException e){
			        e.printStackTrace();
			    } catch (ParseException e1) {
					e1.printStackTrace();
				}
				
				if(codigo.equals("0")){
					AlertDialog.Builder builder = new AlertDialog.Builder(FormDenuncia.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle(R.string.importante);
					builder.setMessage(getString(R.string.msj0) + " " + mensaje + " " + getString(R.string.msj00));
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(FormDenuncia.this, Inicio.class);
							startActivity(i);
							FormDenuncia.this.finish();
						}
					});
					builder.create(); builder.show();
				}else{
					// On failure the user still returns to Inicio; the form is discarded without a
					// retry.
					AlertDialog.Builder builder = new AlertDialog.Builder(FormDenuncia.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle(R.string.error);
					builder.setMessage(R.string.msj1);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(FormDenuncia.this, Inicio.class);
							startActivity(i);
							FormDenuncia.this.finish();
						}
					});
					builder.create(); builder.show();
				}				
			}else{	
				Toast.makeText(FormDenuncia.this, R.string.errorServer, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Back is consumed (returns true) and opens Inicio instead of the default back navigation;
	 * every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)     
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        Intent i = new Intent(this, Inicio.class);
			startActivity(i);
			FormDenuncia.this.finish();

	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
