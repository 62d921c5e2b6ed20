/*
 * Runs each Ingenico job the way an app would, against a fresh in-memory terminal that the
 * Robolectric shadow returns to the app's bindService for the device service component. After each
 * job, the test reads the terminal's paper or lit LEDs through helpers that first idle the main
 * looper, because Robolectric delivers bind connections there. Most tests also check that no
 * service connection is still bound once the job ends. The tests that take a printer handle
 * directly skip binding, and show that text stays queued on that handle until startPrint moves it
 * to the paper.
 */
package br.com.prireria.mosig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.usdk.apiservice.StandInDeviceService;
import com.usdk.apiservice.aidl.printer.OnPrintListener;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job of shared/JOBS.md, called as an app calls it, on a stand-in terminal bound as Exemplo binds it. */
@RunWith(RobolectricTestRunner.class)
public class IngenicoTest {

    private static final String[] FONTS = {"hz=1x1 asc=3x1", "hz=2x1 asc=4x1", "hz=2x4 asc=4x4"};

    private Application app;
    /**
     * Both fields are replaced before every test, so LEDs and paper start empty each time.
     */
    private StandInDeviceService terminal;

    @Before
    public void bindStandInTerminal() {
        app = RuntimeEnvironment.getApplication();
        terminal = new StandInDeviceService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.usdk.apiservice", "com.usdk.apiservice.DeviceService"), terminal);
    }

    /**
     * Idling first runs any pending bind connection, and the job's printing runs only once that
     * connection arrives. Reading before the idle could return an empty list.
     */
    private List<String> paper() {
        shadowOf(Looper.getMainLooper()).idle();
        return terminal.paper();
    }

    /**
     * Idles for the same reason as paper(), since the LED calls also wait for the bind.
     */
    private Set<Integer> leds() {
        shadowOf(Looper.getMainLooper()).idle();
        return terminal.ledsOn();
    }

    /**
     * Builds the expected paper line. For example, text(1, 2, 5, "Loja") gives "text align=1
     * hz=2x4 asc=4x4 gray=5: Loja".
     */
    private static String text(int align, int font, int gray, String text) {
        return "text align=" + align + " " + FONTS[font] + " gray=" + gray + ": " + text;
    }

    private static final OnPrintListener.Stub IGNORED = new OnPrintListener.Stub() {
        @Override
        public void onFinish() {
        }

        @Override
        public void onError(int error) {
        }
    };

    @Test
    public void switchesEachLedByItsId() {
        Ingenico.ledAzul(app);
        assertEquals(Set.of(1), leds());
        Ingenico.ledAmarelo(app);
        assertEquals(Set.of(1, 2), leds());
        Ingenico.ledVerde(app);
        assertEquals(Set.of(1, 2, 3), leds());
        Ingenico.ledVermelho(app);
        assertEquals(Set.of(1, 2, 3, 4), leds());
        // An empty list means every connection these jobs bound was unbound afterwards.
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void ledCallWithFalseSwitchesItOff() {
        // The boolean form turns the LED on with true and off with false, while the one-argument
        // form only turns it on.
        Ingenico.ledVermelho(app, true);
        assertEquals(Set.of(4), leds());
        Ingenico.ledVermelho(app, false);
        assertEquals(Set.of(), leds());
    }

    @Test
    public void printsOneTextAlignedInItsFont() {
        Ingenico.imprimeTextoEsquerda(app, "esquerda", 0);
        Ingenico.imprimeTextoCentro(app, "centro", 1);
        Ingenico.imprimeTextoDireita(app, "direita", 2);
        // Jobs called with the app are expected to print at gray 5, unlike the held-printer tests
        // below, where the test sets the gray itself.
        assertEquals(List.of(text(0, 0, 5, "esquerda"), text(1, 1, 5, "centro"), text(2, 2, 5, "direita")), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void printsQrCode() {
        Ingenico.imprimeQrCode(app, "https://nfce/q");
        // The QR code is expected centred, with height 300 and level 2, whatever the content.
        assertEquals(List.of("qrcode align=1 height=300 level=2: https://nfce/q"), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void feedsBlankLines() {
        Ingenico.pulaLinha(app, 4);
        assertEquals(List.of("feed 4"), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void composesOnHeldPrinterAndPrintsOnlyAtStartPrint() throws Exception {
        // This works in-process, because asInterface finds the Printer through its attached local
        // interface. The handle keeps its own gray, fonts and queue, apart from any handle a job
        // binds.
        UPrinter printer = UPrinter.Stub.asInterface(terminal.getPrinter());
        printer.setPrnGray(3);
        Ingenico.imprimeTexto(printer, "a", 1, 2);
        Ingenico.imprimeTextoEsquerda(printer, "b", 0);
        Ingenico.imprimeTextoDireita(printer, "c", 1);
        Ingenico.imprimeTextoCentro(printer, "d", 2);
        Ingenico.imprimeQrCode(printer, "q");
        Ingenico.pulaLinha(printer, 2);
        // Nothing reaches the paper before startPrint. The idle here has no pending bind to run.
        assertEquals(List.of(), paper());

        // startPrint appends the whole queue to the paper in order and empties it. Calls 1, 2 on
        // "a" come out as align 1 in font 2.
        printer.startPrint(IGNORED);
        assertEquals(List.of(text(1, 2, 3, "a"), text(0, 0, 3, "b"), text(2, 1, 3, "c"), text(1, 2, 3, "d"),
                "qrcode align=1 height=300 level=2: q", "feed 2"), paper());
    }

    @Test
    public void fontSizeOutsideZeroToTwoKeepsThePreviousFont() throws Exception {
        UPrinter printer = UPrinter.Stub.asInterface(terminal.getPrinter());
        Ingenico.imprimeTextoCentro(printer, "grande", 2);
        // Size 5 is outside 0 to 2, so the line is expected in font 2, left over from "grande".
        // Gray stays 0 because nothing set it on this fresh handle.
        Ingenico.imprimeTextoCentro(printer, "ainda grande", 5);
        printer.startPrint(IGNORED);
        assertEquals(List.of(text(1, 2, 0, "grande"), text(1, 2, 0, "ainda grande")), paper());
    }

    @Test
    public void printsNfceReceiptInOrder() {
        Ingenico.imprimeNfce(app, "Loja", "CNPJ", "Destaque", "Itens", "Totais", "Desconto", "Dinheiro",
                "Consulte", "NFC-e Cancelada", "qr", "Rodape", "InfCpl", "Assinatura", 3);
        // Expected layout: the trade name centred in font 2, the item, discount and payment lines
        // left-aligned in font 1, the QR code after the cancel note, and the signature
        // right-aligned in font 0, ending with the given feed.
        assertEquals(List.of(text(1, 2, 5, "Loja"), text(1, 1, 5, "CNPJ"), text(1, 1, 5, "Destaque"),
                text(0, 1, 5, "Itens"), text(1, 1, 5, "Totais"), text(0, 1, 5, "Desconto"),
                text(0, 1, 5, "Dinheiro"), text(1, 1, 5, "Consulte"), text(1, 1, 5, "NFC-e Cancelada"),
                "qrcode align=1 height=300 level=2: qr", text(1, 1, 5, "Rodape"), text(1, 1, 5, "InfCpl"),
                text(2, 0, 5, "Assinatura"), "feed 3"), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void nfceLeavesOutEmptyTradeNameDiscountAndCancelNote() {
        // An empty trade name, discount or cancel note drops that line, and every other line keeps
        // its place.
        Ingenico.imprimeNfce(app, "", "CNPJ", "Destaque", "Itens", "Totais", "", "Dinheiro",
                "Consulte", "", "qr", "Rodape", "InfCpl", "Assinatura", 1);
        assertEquals(List.of(text(1, 1, 5, "CNPJ"), text(1, 1, 5, "Destaque"), text(0, 1, 5, "Itens"),
                text(1, 1, 5, "Totais"), text(0, 1, 5, "Dinheiro"), text(1, 1, 5, "Consulte"),
                "qrcode align=1 height=300 level=2: qr", text(1, 1, 5, "Rodape"), text(1, 1, 5, "InfCpl"),
                text(2, 0, 5, "Assinatura"), "feed 1"), paper());
    }

    @Test
    public void nfceWithNullTradeNamePrintsNothingAndReleasesTheBinding() {
        // A null trade name leaves the paper empty, and the connection must still be released.
        Ingenico.imprimeNfce(app, null, "CNPJ", "Destaque", "Itens", "Totais", "", "Dinheiro",
                "Consulte", "", "qr", "Rodape", "InfCpl", "Assinatura", 1);
        assertEquals(List.of(), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void printsOperatorSummary() {
        Ingenico.imprimeResumo(app, "Operador", "Endereco", "Operacoes", "Total", "Supervisor", 2);
        // The total is right-aligned in font 2, and the supervisor line comes last in font 0
        // before the feed.
        assertEquals(List.of(text(1, 2, 5, "Operador"), text(1, 1, 5, "Endereco"), text(0, 1, 5, "Operacoes"),
                text(2, 2, 5, "Total"), text(0, 0, 5, "Supervisor"), "feed 2"), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void printsCashSummary() {
        Ingenico.imprimeResumoDoCaixa(app, "Caixa", "Resumo", 2);
        // The cash summary is a centred title in font 2 followed by the left-aligned body in font
        // 1.
        assertEquals(List.of(text(1, 2, 5, "Caixa"), text(0, 1, 5, "Resumo"), "feed 2"), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void printsOperatorSummaryWithCashSummaryAndStock() {
        Ingenico.imprimeResumoComResumoDoCaixa(app, "Operador", "Endereco", "Operacoes", "Total", "Supervisor", 1,
                "Caixa", "Resumo", "Itens em estoque", 4);
        // Feed 1 ends the operator part before the cash section. A "Stockroom"-style header,
        // printed as "Estoque", heads the stock lines, and the supervisor line moves to the end,
        // followed by feed 4.
        assertEquals(List.of(text(1, 2, 5, "Operador"), text(1, 1, 5, "Endereco"), text(0, 1, 5, "Operacoes"),
                text(2, 2, 5, "Total"), "feed 1", text(1, 2, 5, "Caixa"), text(0, 1, 5, "Resumo"),
                text(1, 2, 5, "Estoque"), text(0, 1, 5, "Itens em estoque"), text(0, 0, 5, "Supervisor"),
                "feed 4"), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void emptyStockLeavesOutStockSectionAndHeader() {
        Ingenico.imprimeResumoComResumoDoCaixa(app, "Operador", "Endereco", "Operacoes", "Total", "Supervisor", 1,
                "Caixa", "Resumo", "", 4);
        // With empty stock text, both the "Estoque" header and the stock line are dropped, and the
        // layout is otherwise unchanged.
        assertEquals(List.of(text(1, 2, 5, "Operador"), text(1, 1, 5, "Endereco"), text(0, 1, 5, "Operacoes"),
                text(2, 2, 5, "Total"), "feed 1", text(1, 2, 5, "Caixa"), text(0, 1, 5, "Resumo"),
                text(0, 0, 5, "Supervisor"), "feed 4"), paper());
    }

    @Test
    public void printsBoletos() {
        Ingenico.imprimeBoletos(app, "Boleto 1", "Assinatura", 5);
        // Each boleto is left-aligned in font 2, and the signature is right-aligned in font 0.
        assertEquals(List.of(text(0, 2, 5, "Boleto 1"), text(2, 0, 5, "Assinatura"), "feed 5"), paper());
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }
}
