/*
 * Stand-in for the city's report service (denuncia_android.php), which can't be reached here.
 * It takes the multipart POST that FormDenuncia sends, checks the service credentials and the
 * fields that the form requires, keeps each accepted report (datos.properties and the attached
 * file) in a folder named by its folio, and answers as the app parses:
 * [{"codigo":"0","mensaje":"<folio>"}], or another codigo with the reason.
 *
 * Start: java stubs/servidor/DenunciaServer.java [puerto] [carpeta] [usuario] [clave]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DenunciaServer {

	static final String[] REQUERIDOS = {"nombre", "apaterno", "telefono", "correo", "delegacion", "denuncia"};

	private final HttpServer server;
	private final File carpeta;
	private final String usuario, clave;
	private int folio;

	public DenunciaServer(int puerto, File carpeta, String usuario, String clave) throws IOException {
		this.carpeta = carpeta;
		this.usuario = usuario;
		this.clave = clave;
		String[] guardadas = carpeta.list();
		folio = guardadas == null ? 0 : guardadas.length;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		server.createContext("/", this::atender);
		server.start();
	}

	public int puerto() {
		return server.getAddress().getPort();
	}

	public void detener() {
		server.stop(0);
	}

	private void atender(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRequestMethod().equals("POST")) {
				ex.sendResponseHeaders(405, -1);
				return;
			}
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
			if (!m.find()) {
				responder(ex, "3", "Se esperaba multipart/form-data");
				return;
			}
			Map<String, String> campos = new LinkedHashMap<>();
			Map<String, byte[]> archivos = new LinkedHashMap<>();
			leerPartes(ex.getRequestBody().readAllBytes(), m.group(1), campos, archivos);
			System.out.println("Recibido: " + campos + " archivos " + archivos.keySet());

			if (!usuario.equals(campos.get("usr_servicio")) || !clave.equals(campos.get("passwd_servicio"))) {
				responder(ex, "1", "Credenciales incorrectas");
				return;
			}
			for (String campo : REQUERIDOS) {
				String valor = campos.get(campo);
				if (valor == null || valor.isEmpty() || (campo.equals("delegacion") && valor.equals("0"))) {
					responder(ex, "2", "Falta el campo " + campo);
					return;
				}
			}
			responder(ex, "0", String.valueOf(guardar(campos, archivos)));
		} finally {
			ex.close();
		}
	}

	private synchronized int guardar(Map<String, String> campos, Map<String, byte[]> archivos) throws IOException {
		folio++;
		File dir = new File(carpeta, String.valueOf(folio));
		dir.mkdirs();
		Properties datos = new Properties();
		campos.forEach((k, v) -> { if (!k.equals("passwd_servicio")) datos.setProperty(k, v); });
		try (OutputStream out = new FileOutputStream(new File(dir, "datos.properties"))) {
			datos.store(out, "Folio " + folio);
		}
		for (Map.Entry<String, byte[]> a : archivos.entrySet()) {
			Files.write(new File(dir, new File(a.getKey()).getName()).toPath(), a.getValue());
		}
		System.out.println("Folio " + folio + " guardado en " + dir);
		return folio;
	}

	/** Splits a multipart body into text fields and files (kept by their file name). */
	static void leerPartes(byte[] cuerpo, String boundary, Map<String, String> campos, Map<String, byte[]> archivos) {
		byte[] separador = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int inicio = buscar(cuerpo, separador, 0);
		while (inicio >= 0) {
			int cabecera = inicio + separador.length + 2; // the CRLF after the boundary
			int siguiente = buscar(cuerpo, separador, cabecera);
			if (siguiente < 0) {
				break;
			}
			int finCabecera = buscar(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cabecera);
			String cabeceras = new String(cuerpo, cabecera, finCabecera - cabecera, StandardCharsets.UTF_8);
			byte[] contenido = Arrays.copyOfRange(cuerpo, finCabecera + 4, siguiente - 2);
			Matcher nombre = Pattern.compile("name=\"([^\"]*)\"").matcher(cabeceras);
			Matcher archivo = Pattern.compile("filename=\"([^\"]*)\"").matcher(cabeceras);
			if (archivo.find()) {
				archivos.put(archivo.group(1), contenido);
			} else if (nombre.find()) {
				campos.put(nombre.group(1), new String(contenido, StandardCharsets.UTF_8));
			}
			inicio = siguiente;
		}
	}

	private static int buscar(byte[] datos, byte[] patron, int desde) {
		for (int i = desde; i <= datos.length - patron.length; i++) {
			int j = 0;
			while (j < patron.length && datos[i + j] == patron[j]) {
				j++;
			}
			if (j == patron.length) {
				return i;
			}
		}
		return -1;
	}

	private static void responder(HttpExchange ex, String codigo, String mensaje) throws IOException {
		byte[] json = ("[{\"codigo\":\"" + codigo + "\",\"mensaje\":\"" + mensaje + "\"}]").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, json.length);
		ex.getResponseBody().write(json);
	}

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File carpeta = new File(args.length > 1 ? args[1] : "denuncias");
		DenunciaServer s = new DenunciaServer(puerto, carpeta,
				args.length > 2 ? args[2] : "appandroid", args.length > 3 ? args[3] : "SERVICE_PASSWORD");
		System.out.println("Servidor de denuncias en http://127.0.0.1:" + s.puerto() + "/denuncia_android.php, guardando en " + carpeta.getAbsolutePath());
	}
}
