package mx.gob.df.denunciaciudadana;

public class InfoServer {

	
	public String ruta_server = null;
	public String usr_server = "appandroid";
	public String pass_server = "SERVICE_PASSWORD";
	
	public InfoServer(String operacion){
		
		// Only "registro" sets ruta_server; other operations leave it null.
		if(operacion.equals("registro")) {
			this.ruta_server = "https://server.example/denuncia_ciudadana/denuncia_android.php";
		}
	}
}
