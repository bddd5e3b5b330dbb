/*
 * Drives FormDenuncia through Robolectric. It covers the spinner lists, the order in which Enviar
 * reports missing or invalid fields, email checking, picking an image from the gallery or the
 * camera, leaving by Cancelar or Back, and hiding the keyboard on an outside tap. formulario,
 * escribe and eligeImagen are shared with EnvioTest, which uses them to fill and send a complete
 * report. The chosen image is checked through the form's private name field, read by reflection.
 */
package mx.gob.df.denunciaciudadana;

import static mx.gob.df.denunciaciudadana.InicioTest.boton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FormDenunciaTest {

	static FormDenuncia formulario() {
		// setup takes the activity through create, start and resume, so its views and listeners
		// exist before a test touches them.
		return Robolectric.buildActivity(FormDenuncia.class).setup().get();
	}

	static void escribe(Activity form, int id, String texto) {
		((EditText) form.findViewById(id)).setText(texto);
	}

	/** Taps "Agregar imagen" and then the dialog's button; returns the intent that it starts. */
	static Intent eligeImagen(FormDenuncia form, int botonDialogo) {
		boton(form, "Agregar imagen").performClick();
		AlertDialog opciones = ShadowAlertDialog.getLatestAlertDialog();
		// The title check makes sure the tap opened the image chooser and not some other dialog.
		assertEquals(form.getString(R.string.selImg), shadowOf(opciones).getTitle().toString());
		opciones.getButton(botonDialogo).performClick();
		// Lets the button's posted work run, so the activity it starts is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// Consumes that intent from Robolectric's record, so the next call sees only a later
		// start.
		return shadowOf(form).getNextStartedActivityForResult().intent;
	}

	@Test
	public void listasDeDelegacionesYEntes() {
		FormDenuncia form = formulario();
		Spinner delegacion = (Spinner) form.findViewById(R.id.delegacion);
		Spinner ente = (Spinner) form.findViewById(R.id.ente);
		// Each count includes the prompt at position 0: 17 is the prompt plus 16 delegaciones, and
		// 86 is the prompt plus 85 entes, so the last items sit at 16 and 85.
		assertEquals(17, delegacion.getCount());
		assertEquals(86, ente.getCount());
		assertEquals(form.getString(R.string.selDel), delegacion.getItemAtPosition(0));
		assertEquals(form.getString(R.string.selEnt), ente.getItemAtPosition(0));
		assertEquals("Xochimilco", delegacion.getItemAtPosition(16));
		assertEquals("Sistema de Transporte Colectivo Metro", ente.getItemAtPosition(85));
	}

	@Test
	public void cadaCampoSeRevisaEnOrden() throws Exception {
		FormDenuncia form = formulario();
		// Each row holds a field, the value to put in it, and the toast Enviar must show while
		// that value is missing. The loop taps first and fills after, so each tap stops one check
		// further on. For example, 55123 is too short and yields valTel10 on the next tap, and
		// ana@correo yields valCorrValid. A value of type Integer is a spinner position.
		Object[][] pasos = {
			{R.id.nombre, "Ana", R.string.valNombre},
			{R.id.paterno, "López", R.string.valApaterno},
			{R.id.telefono, "55123", R.string.valTel},
			{R.id.telefono, "5512345678", R.string.valTel10},
			{R.id.correo, "ana@correo", R.string.valCorreo},
			{R.id.correo, "ana.lopez@correo.df.gob.mx", R.string.valCorrValid},
			{R.id.delegacion, 2, R.string.valDel},
			{R.id.denuncia, "Me pidieron dinero por un trámite gratuito", R.string.valDen},
		};
		for (Object[] paso : pasos) {
			// Clears earlier toasts so the check below reads the one from this tap.
			ShadowToast.reset();
			boton(form, "Enviar").performClick();
			assertEquals(form.getString((Integer) paso[2]), ShadowToast.getTextOfLatestToast());
			if (paso[1] instanceof Integer) {
				((Spinner) form.findViewById((Integer) paso[0])).setSelection((Integer) paso[1]);
			} else {
				escribe(form, (Integer) paso[0], (String) paso[1]);
			}
		}
		// Apellido materno and ente are optional: with the rest filled, the report is sent; with
		// no server listening, the answer is the errorServer toast.
		System.setProperty("denuncia.ruta_server", "http://127.0.0.1:" + EnvioTest.puertoLibre() + "/denuncia_android.php");
		ShadowToast.reset();
		boton(form, "Enviar").performClick();
		// The errorServer toast is checked only once the send's progress dialog has closed.
		EnvioTest.esperaRespuesta();
		assertEquals(form.getString(R.string.errorServer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void validaEmail() {
		FormDenuncia form = formulario();
		// Accepted: a dotted domain, and _ + - in the address. Rejected: no dot after the @, a
		// space, a doubled @.
		assertTrue(form.validaEmail("ana.lopez@correo.df.gob.mx"));
		assertTrue(form.validaEmail("ana_l+1@correo-df.mx"));
		assertFalse(form.validaEmail("ana@correo"));
		assertFalse(form.validaEmail("ana lopez@correo.mx"));
		assertFalse(form.validaEmail("ana@@correo.mx"));
	}

	@Test
	public void imagenDeLaGaleria() {
		FormDenuncia form = formulario();
		Intent galeria = eligeImagen(form, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_PICK, galeria.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.getData());
		shadowOf(form).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/foto.jpg")));
		assertEquals(form.getString(R.string.imgagregada), ShadowToast.getTextOfLatestToast());
		// The form keeps the path part of the returned URI, without the file scheme.
		assertEquals("/sdcard/DCIM/foto.jpg", ReflectionHelpers.getField(form, "name"));

		galeria = eligeImagen(form, DialogInterface.BUTTON_POSITIVE);
		// A cancelled pick with no data clears name to the empty string instead of keeping the
		// earlier path.
		shadowOf(form).receiveResult(galeria, Activity.RESULT_CANCELED, null);
		assertEquals("", ReflectionHelpers.getField(form, "name"));
	}

	@Test
	public void fotoConYSinCamara() {
		FormDenuncia form = formulario();
		// With no camera reported, the camera button gives the sinCamara toast.
		shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		boton(form, "Agregar imagen").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(form.getString(R.string.sinCamara), ShadowToast.getTextOfLatestToast());

		shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Intent camara = eligeImagen(form, DialogInterface.BUTTON_NEGATIVE);
		// A cancelled capture gives the same sinCamara toast and leaves name empty.
		shadowOf(form).receiveResult(camara, Activity.RESULT_CANCELED, null);
		assertEquals(form.getString(R.string.sinCamara), ShadowToast.getTextOfLatestToast());
		assertEquals("", ReflectionHelpers.getField(form, "name"));

		camara = eligeImagen(form, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
		Uri salida = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture is told to write to DCIM/Camera/denuncia.jpg; the full URI is the failure
		// message.
		assertTrue(salida.toString(), salida.getPath().endsWith("/DCIM/Camera/denuncia.jpg"));
		// A successful capture returns no data, so the form has to take the path from the output
		// URI it chose itself, as the name check shows.
		shadowOf(form).receiveResult(camara, Activity.RESULT_OK, null);
		assertEquals(form.getString(R.string.imgagregada), ShadowToast.getTextOfLatestToast());
		assertEquals(salida.getPath(), ReflectionHelpers.getField(form, "name"));
	}

	@Test
	public void cancelarYAtrasRegresanAlMenu() {
		FormDenuncia form = formulario();
		// Each exit is tried on a fresh form, since both finish the activity.
		boton(form, "Cancelar").performClick();
		InicioTest.regresaAInicio(form);

		form = formulario();
		InicioTest.pulsaAtras(form);
		InicioTest.regresaAInicio(form);
	}

	@Test
	public void tocarFueraDelCampoOcultaElTeclado() {
		FormDenuncia form = formulario();
		EditText nombre = (EditText) form.findViewById(R.id.nombre);
		InputMethodManager imm = (InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE);
		nombre.requestFocus();
		shadowOf(form).setCurrentFocus(nombre); // Robolectric's Activity.getCurrentFocus reads only this
		imm.showSoftInput(nombre, 0);

		int[] pos = new int[2];
		nombre.getLocationOnScreen(pos);
		// A tap in the middle of the field keeps the keyboard up.
		toca(form, pos[0] + nombre.getWidth() / 2, pos[1] + nombre.getHeight() / 2);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// Five pixels left of the field, at the same height, is outside it and must hide the
		// keyboard.
		toca(form, pos[0] - 5, pos[1] + nombre.getHeight() / 2);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/**
	 * Sends a down and an up 50 ms apart at one point, a plain tap with no movement.
	 */
	static void toca(Activity activity, float x, float y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
