/*
 * Runs the form's whole send against a local DenunciaServer. envia points the app at the server,
 * fills every field as a user would, optionally attaches a gallery image, taps Enviar and waits
 * for the progress dialog to close. The tests then read the result dialog and, for an accepted
 * report, the folder the server wrote. Each test stops its server in finally, since the server
 * keeps listening on its port until detener is called.
 */
package mx.gob.df.denunciaciudadana;

import static mx.gob.df.denunciaciudadana.FormDenunciaTest.escribe;
import static mx.gob.df.denunciaciudadana.InicioTest.boton;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import servidor.DenunciaServer;

@RunWith(RobolectricTestRunner.class)
public class EnvioTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	static int puertoLibre() throws IOException {
		// Port 0 lets the system pick a free loopback port. The socket closes when the try ends,
		// so nothing listens on the returned port, which FormDenunciaTest uses to make a send
		// fail.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** Runs the main looper until the send's progress dialog closes. */
	static void esperaRespuesta() throws InterruptedException {
		// Must run right after the tap that starts the send, because the cast assumes the newest
		// dialog is the send's progress dialog.
		ProgressDialog envio = (ProgressDialog) ShadowDialog.getLatestDialog();
		// At most 300 rounds of 100 ms, about 30 seconds. Each idle runs whatever the send posted
		// to the main thread so the dialog can close; a send still open after that fails the
		// assert below.
		for (int i = 0; i < 300 && envio.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(envio.isShowing());
	}

	/** Fills the form as a user would, attaches imagen from the gallery when given, and sends it. */
	static FormDenuncia envia(DenunciaServer servidor, File imagen) throws InterruptedException {
		// Uses the port the server actually bound, which matters because the tests start it on
		// port 0.
		System.setProperty("denuncia.ruta_server", "http://127.0.0.1:" + servidor.puerto() + "/denuncia_android.php");
		FormDenuncia form = FormDenunciaTest.formulario();
		escribe(form, R.id.nombre, "José");
		escribe(form, R.id.paterno, "Peña");
		escribe(form, R.id.materno, "Soto");
		escribe(form, R.id.telefono, "5512345678");
		escribe(form, R.id.correo, "juan.perez@correo.mx");
		escribe(form, R.id.denuncia, "Me pidieron dinero por un trámite gratuito");
		((Spinner) form.findViewById(R.id.delegacion)).setSelection(3);
		((Spinner) form.findViewById(R.id.ente)).setSelection(1);
		if (imagen != null) {
			Intent galeria = FormDenunciaTest.eligeImagen(form, DialogInterface.BUTTON_POSITIVE);
			// Answers the gallery pick with a file URI, the way a chosen picture comes back.
			shadowOf(form).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagen)));
		}
		boton(form, "Enviar").performClick();
		esperaRespuesta();
		return form;
	}

	@Test
	public void laDenunciaLlegaConSuImagenYDaElFolio() throws Exception {
		byte[] foto = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, '-', '-', 13, 10, 13, 10, (byte) 0xFF, (byte) 0xD9};
		File imagen = carpeta.newFile("foto.jpg");
		Files.write(imagen.toPath(), foto);
		File denuncias = carpeta.newFolder("denuncias");
		// The new folder is empty, so the server starts counting at 0 and this first report gets
		// folio 1, hence the 1 in the expected message and the 1/ paths. The test expects these
		// credentials to match what the app sends, so the report is accepted.
		DenunciaServer servidor = new DenunciaServer(0, denuncias, "appandroid", "SERVICE_PASSWORD");
		try {
			FormDenuncia form = envia(servidor, imagen);
			AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
			// The folio sits between msj0 and msj00, with a space on each side.
			assertEquals(form.getString(R.string.msj0) + " 1 " + form.getString(R.string.msj00),
					shadowOf(aviso).getMessage().toString());

			Properties datos = new Properties();
			try (InputStream in = new FileInputStream(new File(denuncias, "1/datos.properties"))) {
				datos.load(in);
			}
			// Every field the form sent is joined into one string, so a mismatch shows them all.
			// Materno and ente are stored too, although the form treats them as optional.
			assertEquals("José|Peña|Soto|5512345678|juan.perez@correo.mx|Me pidieron dinero por un trámite gratuito|09014|87",
					String.join("|", datos.getProperty("nombre"), datos.getProperty("apaterno"), datos.getProperty("amaterno"),
							datos.getProperty("telefono"), datos.getProperty("correo"), datos.getProperty("denuncia"),
							datos.getProperty("delegacion"), datos.getProperty("ente")));
			// The attachment is stored under its own file name and must match the written bytes
			// exactly, so no byte may be lost or added in the upload.
			assertArrayEquals(foto, Files.readAllBytes(new File(denuncias, "1/foto.jpg").toPath()));

			// Accepting the folio dialog has to start Inicio and finish the form; the idle first
			// runs the click's posted work.
			aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			InicioTest.regresaAInicio(form);
		} finally {
			servidor.detener();
		}
	}

	@Test
	public void unaDenunciaRechazadaDaElError() throws Exception {
		// A different password makes the server reject the credentials, so nothing is saved and
		// the app must show its error title with msj1.
		DenunciaServer servidor = new DenunciaServer(0, carpeta.getRoot(), "appandroid", "otra clave");
		try {
			FormDenuncia form = envia(servidor, null);
			AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(form.getString(R.string.error), shadowOf(aviso).getTitle().toString());
			assertEquals(form.getString(R.string.msj1), shadowOf(aviso).getMessage().toString());
		} finally {
			servidor.detener();
		}
	}
}
