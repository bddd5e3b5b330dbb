/*
 * Tests the start menu Inicio and the screens it opens, with helpers that other tests import.
 * boton finds a view by its text, regresaAInicio checks that an activity started Inicio and
 * finished, and pulsaAtras sends Back. Most menu entries start another screen and finish the menu.
 * Denunciar does so only while a network is connected, Estatus and Contraloría only show messages,
 * and Salir just finishes. abreYRegresa builds the opened screen from the menu's own intent, so
 * the screen runs as the app would start it.
 */
package mx.gob.df.denunciaciudadana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * Every label must be found exactly once and be visible on the menu.
	 */
	static final String[] MENU = {"Denunciar", "Estatus", "Políticas de privacidad", "Acerca de", "Salir", "Contraloría"};

	/** The view of the activity's window whose text is texto. */
	static View boton(Activity activity, String texto) {
		ArrayList<View> vistas = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains texto, ignoring case, so the
		// size check also fails when a label appears inside another one.
		activity.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
		// The assertion message is texto, naming the label that was missing or repeated.
		assertEquals(texto, 1, vistas.size());
		return vistas.get(0);
	}

	static Inicio inicio() {
		return Robolectric.buildActivity(Inicio.class).setup().get();
	}

	static void regresaAInicio(Activity activity) {
		// Consumes the next started intent, so each call checks one more start. The activity must
		// also be finishing, not just have launched Inicio.
		assertEquals(Inicio.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	static void pulsaAtras(Activity activity) {
		// Only the key-down is sent; Acercade's onKeyDown acts on that alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The start: the manifest's launcher activity, showing the menu. */
	@Test
	public void arrancaEnElMenu() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Asks the package manager for the app's launcher activity, so the test follows the
		// manifest instead of assuming Inicio, and checks the class only at the end.
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		ResolveInfo ri = ctx.getPackageManager().resolveActivity(lanzador, 0);
		Activity menu = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), lanzador).setup().get();

		// Prints the title and each label found, as a record of what the launch shows.
		System.out.println(menu.getTitle() + " (" + menu.getLocalClassName() + ") muestra:");
		for (String texto : MENU) {
			View b = boton(menu, texto);
			assertTrue(b.isShown());
			System.out.println("  [" + ((TextView) b).getText() + "]");
		}
		assertEquals(Inicio.class, menu.getClass());
	}

	@Test
	public void denunciarAbreElFormularioSoloConRed() {
		Inicio menu = inicio();
		boton(menu, "Denunciar").performClick();
		// With the connectivity Robolectric starts with, Denunciar opens FormDenuncia and finishes
		// the menu.
		assertEquals(FormDenuncia.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());

		menu = inicio();
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both Wi-Fi and mobile as disconnected, so no network type can count as connected.
		for (int tipo : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		boton(menu, "Denunciar").performClick();
		// Without a network nothing is started; the importante dialog with the conexion message
		// appears instead.
		assertNull(shadowOf(menu).getNextStartedActivity());
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.importante), shadowOf(aviso).getTitle().toString());
		assertEquals(menu.getString(R.string.conexion), shadowOf(aviso).getMessage().toString());
	}

	@Test
	public void estatusAvisaQueNoEstaListo() {
		boton(inicio(), "Estatus").performClick();
		// The toast text is a fixed string, not a resource.
		assertEquals("Aún no esta listo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void salirCierraElMenu() {
		Inicio menu = inicio();
		boton(menu, "Salir").performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void cadaQuintoToqueMuestraLosCreditos() {
		// cta is static, so it carries over between menus in the same run; resetting it makes the
		// count start at zero here.
		Inicio.cta = 0;
		Inicio menu = inicio();
		AlertDialog anterior = null;
		// Two rounds show that the count repeats. Taps 1 to 4 leave the latest dialog unchanged
		// (null at first) and tap 5 shows the credits. Then taps 6 to 9 add nothing and tap 10
		// shows a new credits dialog.
		for (int vuelta = 0; vuelta < 2; vuelta++) {
			for (int i = 0; i < 4; i++) {
				boton(menu, "Contraloría").performClick();
			}
			assertSame(anterior, ShadowAlertDialog.getLatestAlertDialog());
			boton(menu, "Contraloría").performClick();
			AlertDialog creditos = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(anterior, creditos);
			assertEquals(menu.getString(R.string.desarrolladopor), shadowOf(creditos).getTitle().toString());
			assertEquals(menu.getString(R.string.dggtic), shadowOf(creditos).getMessage().toString());
			anterior = creditos;
		}
	}

	/**
	 * Taps the menu's button, opens the screen that it starts, and checks that Regresar and Back
	 * each return to Inicio; returns the screen.
	 */
	static <T extends Activity> T abreYRegresa(String texto, Class<T> pantalla) {
		Inicio menu = inicio();
		boton(menu, texto).performClick();
		Intent abierta = shadowOf(menu).getNextStartedActivity();
		assertTrue(menu.isFinishing());

		// Two separate instances are built from the menu's intent, one per exit path, because each
		// exit finishes the activity it runs on.
		T atras = Robolectric.buildActivity(pantalla, abierta).setup().get();
		pulsaAtras(atras);
		regresaAInicio(atras);

		T abierto = Robolectric.buildActivity(pantalla, abierta).setup().get();
		boton(abierto, "Regresar").performClick();
		regresaAInicio(abierto);
		// Returns the instance left by Regresar, so callers can still read its views.
		return abierto;
	}

	@Test
	public void politicasMuestraLaPaginaYRegresa() {
		Politicas politicas = abreYRegresa("Políticas de privacidad", Politicas.class);
		WebView contenido = (WebView) politicas.findViewById(R.id.contenido);
		// The policies come from a page bundled in the app's assets.
		assertEquals("file:///android_asset/politicas.html", shadowOf(contenido).getLastLoadedUrl());
	}

	@Test
	public void acercaDeMuestraElTextoYRegresa() {
		Acercade acercade = abreYRegresa("Acerca de", Acercade.class);
		String texto = ((TextView) acercade.findViewById(R.id.contenido)).getText().toString();
		// The text must keep the layout's opening and end with the dggtic string that Acercade
		// appends.
		assertTrue(texto, texto.startsWith("Denuncia Ciudadana te permite") && texto.endsWith(acercade.getString(R.string.dggtic)));
	}
}
