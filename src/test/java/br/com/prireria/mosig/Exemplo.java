package br.com.prireria.mosig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.usdk.apiservice.StandInDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: an app that switches a LED and prints a short NFC-e receipt on a stand-in terminal.
 * Run it with {@code mvn -q test -Dtest=Exemplo}.
 */
@RunWith(RobolectricTestRunner.class)
public class Exemplo {

    @Test
    public void main() {
        // The Android system's part: Ingenico's bind reaches the stand-in terminal.
        Application app = RuntimeEnvironment.getApplication();
        StandInDeviceService terminal = new StandInDeviceService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.usdk.apiservice", "com.usdk.apiservice.DeviceService"), terminal);

        // The app's part.
        Ingenico.ledVerde(app);
        Ingenico.imprimeNfce(app, "Loja Exemplo", "CNPJ 00.000.000/0001-00 Rua A, 1", "DANFE NFC-e",
                "1 Cafe 1 UN x 5,00 = 5,00", "Qtd. 1  Total R$ 5,00", "", "Dinheiro R$ 5,00",
                "Consulte em: www.nfe.fazenda.gov.br", "", "chave-de-acesso-0000",
                "Obrigado, volte sempre", "Tributos aprox. R$ 1,00", "Operador", 3);

        // The binds connect on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Papel:");
        terminal.paper().forEach(System.out::println);
        System.out.println("LEDs ligados: " + terminal.ledsOn());
    }
}
