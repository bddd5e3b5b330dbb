package mx.gob.df.denunciaciudadana;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int back_form=0x7f020000;
        public static final int back_form_land=0x7f020001;
        public static final int btn_ayuda=0x7f020002;
        public static final int btn_denunciac=0x7f020003;
        public static final int btn_info=0x7f020004;
        public static final int btn_info2=0x7f020005;
        public static final int btn_salir=0x7f020006;
        public static final int btn_transp=0x7f020007;
        public static final int contraloria=0x7f020008;
        public static final int fondo=0x7f020009;
        public static final int fondo_land=0x7f02000a;
        public static final int header=0x7f02000b;
        public static final int header_land=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
    }
    public static final class id {
        public static final int ScrlView=0x7f080000;
        public static final int action_settings=0x7f08000f;
        public static final int btnBuscar=0x7f08000b;
        public static final int btnCancelar=0x7f08000d;
        public static final int btnEnviar=0x7f08000c;
        public static final int btnRegresar=0x7f080002;
        public static final int contenido=0x7f080001;
        public static final int correo=0x7f080007;
        public static final int delegacion=0x7f080008;
        public static final int denuncia=0x7f08000a;
        public static final int ente=0x7f080009;
        public static final int materno=0x7f080005;
        public static final int nombre=0x7f080003;
        public static final int paterno=0x7f080004;
        public static final int telefono=0x7f080006;
        public static final int ultimo=0x7f08000e;
    }
    public static final class layout {
        public static final int activity_acercade=0x7f030000;
        public static final int activity_form_denuncia=0x7f030001;
        public static final int activity_inicio=0x7f030002;
        public static final int activity_splash_screen=0x7f030003;
        public static final int politicas=0x7f030004;
    }
    public static final class menu {
        public static final int acercade=0x7f070000;
    }
    public static final class string {
        public static final int acercade=0x7f050004;
        public static final int action_settings=0x7f050033;
        public static final int amaterno=0x7f05000c;
        public static final int apaterno=0x7f05000b;
        public static final int app_name=0x7f050001;
        public static final int btnAcept=0x7f050014;
        public static final int btnBusc=0x7f050013;
        public static final int btnCancel=0x7f050015;
        public static final int btnRegresar=0x7f050031;
        public static final int coment=0x7f050011;
        public static final int conexion=0x7f050007;
        public static final int correo=0x7f05000e;
        public static final int del=0x7f05000f;
        public static final int denunciar=0x7f050003;
        public static final int desarrolladopor=0x7f050008;
        public static final int dggtic=0x7f050009;
        public static final int ente=0x7f050010;
        public static final int envioDatos=0x7f050029;
        public static final int error=0x7f05002c;
        public static final int errorCamara=0x7f050027;
        public static final int errorServer=0x7f05002a;
        public static final int evidencia=0x7f050012;
        public static final int galeria=0x7f050024;
        public static final int hello_world=0x7f050034;
        public static final int idioma=0x7f050000;
        public static final int imgagregada=0x7f050028;
        public static final int importante=0x7f05002b;
        public static final int info=0x7f050006;
        public static final int lblCargando=0x7f050002;
        public static final int msj0=0x7f05002d;
        public static final int msj00=0x7f05002e;
        public static final int msj1=0x7f05002f;
        public static final int msj2=0x7f050030;
        public static final int nada=0x7f050016;
        public static final int nombre=0x7f05000a;
        public static final int nota=0x7f050022;
        public static final int salir=0x7f050005;
        public static final int selDel=0x7f050020;
        public static final int selEnt=0x7f050021;
        public static final int selImg=0x7f050023;
        public static final int sinCamara=0x7f050026;
        public static final int tel=0x7f05000d;
        public static final int title_activity_acercade=0x7f050032;
        public static final int tomarFoto=0x7f050025;
        public static final int valApaterno=0x7f050018;
        public static final int valCorrValid=0x7f05001c;
        public static final int valCorreo=0x7f05001b;
        public static final int valDel=0x7f05001d;
        public static final int valDen=0x7f05001e;
        public static final int valNombre=0x7f050017;
        public static final int valTamArch=0x7f05001f;
        public static final int valTel=0x7f050019;
        public static final int valTel10=0x7f05001a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
