package mx.gob.df.denunciaciudadana;

public class InfoServer {

	
	public String ruta_server = null;
	public String usr_server = "appandroid";
	public String pass_server = "SERVICE_PASSWORD";
	
	public InfoServer(String operacion){
		
		// Only "registro" sets ruta_server; other operations leave it null. The system property
		// denuncia.ruta_server points it at another server, such as the stand-in in stubs/.
		if(operacion.equals("registro")) {
			this.ruta_server = System.getProperty("denuncia.ruta_server", "https://server.example/denuncia_ciudadana/denuncia_android.php");
		}
	}
}
