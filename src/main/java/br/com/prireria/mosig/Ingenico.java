/*
 * Static helpers that drive the terminal's LEDs and printer through the USDK device service,
 * reached by binding to it from an Android Context. Each Context-taking method binds, and when the
 * connection comes up it wraps the binder, registers, gets an LED or printer handle, and performs
 * the work. Printer jobs queue content, call startPrint, and unbind only when the print listener
 * reports finish or error. The UPrinter-taking overloads only queue content on a handle that is
 * already open. The receipt methods call them in a fixed order inside one connection, so a whole
 * receipt prints as a single job. The shared state is a lazily built bind intent and a
 * device-service field that every connection overwrites.
 */
package br.com.prireria.mosig;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.usdk.apiservice.aidl.UDeviceService;
import com.usdk.apiservice.aidl.led.ULed;
import com.usdk.apiservice.aidl.printer.OnPrintListener;
import com.usdk.apiservice.aidl.printer.UPrinter;

public class Ingenico {

    /**
     * Built on the first call to usdkIntent and then reused by every bindService call in the
     * class, so the action and package are set only once.
     */
    private static Intent intent;
    /**
     * Each connection callback assigns this field and uses it straight away in the same callback.
     * onServiceDisconnected sets it back to null. No method keeps a handle across calls.
     */
    private static UDeviceService deviceService;

    /**
     * Both the action and the package are set to the same service name. The package makes the
     * intent explicit, which bindService needs; the action alone would not be enough.
     */
    private static Intent usdkIntent() {
        if (intent == null) {
            intent = new Intent();
            intent.setAction("com.usdk.apiservice");
            intent.setPackage("com.usdk.apiservice");
        }
        return intent;
    }

    /**
     * Liga ou desliga um led
     *
     * @param context Contexto da tela de origem
     * @param id      Identificador do led: 1 azul, 2 amarelo, 3 verde, 4 vermelho
     * @param ligar   Liga ou desliga o led
     */
    private static void led(final Context context, final int id, final Boolean ligar) {
        // Binding is asynchronous, so led returns before the LED changes. All the work happens in
        // onServiceConnected when the service answers.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                try {
                    deviceService = UDeviceService.Stub.asInterface(iBinder);
                    Bundle param = new Bundle();
                    // Every method in the class registers with a null first argument and a fresh
                    // Binder on each new connection, and only then asks for a device handle.
                    deviceService.register(null, new Binder());
                    // getLed takes a Bundle, here an empty one, while getPrinter in the print
                    // methods takes no arguments.
                    ULed uLed = ULed.Stub.asInterface(deviceService.getLed(param));

                    // ligar is a boxed Boolean, so a null value throws a NullPointerException on
                    // unboxing. The catch below prints it, the LED is left as it was, and the
                    // service is still unbound afterwards.
                    if (ligar) {
                        uLed.turnOn(id);
                    } else {
                        uLed.turnOff(id);
                    }

                } catch (Exception e) {
                    // Failures are only printed to the log; the caller gets no result or callback
                    // from led.
                    e.printStackTrace();
                }
                // The LED call completes here, so the binding is released right away, whether the
                // call succeeded or threw. The print methods instead wait for a print listener
                // before unbinding.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Android calls onServiceDisconnected when an active connection is lost, not after
                // unbindService. Clearing the field here is the only reset of the shared state.
                deviceService = null;
            }
        };
        // The boolean returned by bindService is not checked. If binding fails, onServiceConnected
        // never runs and the request has no effect.
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shorthand that turns the LED on by passing ligar as true.
     */
    private static void led(final Context context, final int id) {
        led(context, id, true);
    }

    /**
     * The colour wrappers only fix the LED id. Each call makes its own bind, so switching two LEDs
     * costs two separate connections.
     */
    public static void ledAmarelo(Context context, Boolean ligar) {
        led(context, 2, ligar);
    }

    /**
     * The one-argument form of each colour turns the LED on; pass false to the two-argument form
     * to turn it off.
     */
    public static void ledAmarelo(Context context) {
        ledAmarelo(context, true);
    }

    public static void ledAzul(Context context, Boolean ligar) {
        led(context, 1, ligar);
    }

    public static void ledAzul(Context context) {
        ledAzul(context, true);
    }

    public static void ledVerde(final Context context, Boolean ligar) {
        led(context, 3, ligar);
    }

    public static void ledVerde(final Context context) {
        ledVerde(context, true);
    }

    public static void ledVermelho(final Context context, Boolean ligar) {
        led(context, 4, ligar);
    }

    public static void ledVermelho(final Context context) {
        ledVermelho(context, true);
    }

    // tamanhoFonte: 0 pequena, 1 normal, 2 grande; outros valores mantêm a fonte atual
    public static void imprimeTexto(UPrinter printer, String texto, int alinhamento, int tamanhoFonte) {
        // Only queues the text on an open printer and never calls startPrint, so it must run
        // inside a connection that starts the print itself. For example, tamanhoFonte 2 sets
        // HzSize 2, HzScale 4, AscSize 4 and AscScale 4. Size 1 keeps the same sizes with both
        // scales at 1. With any value outside 0 to 2 no setter runs, so the text inherits whatever
        // size the previous call left on the printer.
        try {
            switch (tamanhoFonte) {
                case 0:
                    printer.setHzSize(1);
                    printer.setHzScale(1);
                    printer.setAscSize(3);
                    printer.setAscScale(1);
                    break;
                case 1:
                    printer.setHzSize(2);
                    printer.setHzScale(1);
                    printer.setAscSize(4);
                    printer.setAscScale(1);
                    break;
                case 2:
                    printer.setHzSize(2);
                    printer.setHzScale(4);
                    printer.setAscSize(4);
                    printer.setAscScale(4);
                    break;
            }
            // alinhamento: 0 left, 1 centre, 2 right.
            printer.addText(alinhamento, texto);
        } catch (Exception e) {
            // The exception is swallowed here. When a receipt method calls this helper, a failed
            // section is logged and the remaining sections are still queued and printed.
            e.printStackTrace();
        }
    }

    /**
     * Standalone version for a single text block. It opens its own connection, sets print gray 5,
     * which the UPrinter overload does not, applies the same size table inline, and prints the
     * text as its own job.
     */
    private static void imprimeTexto(final Context context, final String texto, final int alinhamento, final int tamanhoFonte) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                // Inside the anonymous OnPrintListener below, this refers to the listener, so the
                // connection is saved here to let the callbacks unbind the right object.
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.setPrnGray(5);

                    switch (tamanhoFonte) {
                        case 0:
                            uPrinter.setHzSize(1);
                            uPrinter.setHzScale(1);
                            uPrinter.setAscSize(3);
                            uPrinter.setAscScale(1);
                            break;
                        case 1:
                            uPrinter.setHzSize(2);
                            uPrinter.setHzScale(1);
                            uPrinter.setAscSize(4);
                            uPrinter.setAscScale(1);
                            break;
                        case 2:
                            uPrinter.setHzSize(2);
                            uPrinter.setHzScale(4);
                            uPrinter.setAscSize(4);
                            uPrinter.setAscScale(4);
                            break;
                    }

                    uPrinter.addText(alinhamento, texto);
                    // The print outcome is not passed back to the caller: both listener methods only
                    // release the binding.
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // This is reached when a step fails, which can happen before a print listener
                    // is registered, so the binding is released here.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    // alinhamento: 0 esquerda, 1 centro, 2 direita
    public static void imprimeTextoEsquerda(UPrinter uPrinter, String texto, int tamanhoFonte) {
        imprimeTexto(uPrinter, texto, 0, tamanhoFonte);
    }

    /**
     * Each Context overload binds and prints a separate job. To put several sections on one slip,
     * call the UPrinter overloads inside a single connection, as the receipt methods below do.
     */
    public static void imprimeTextoEsquerda(Context context, String texto, int tamanhoFonte) {
        imprimeTexto(context, texto, 0, tamanhoFonte);
    }

    /**
     * fontSize means the same as tamanhoFonte, so 0, 1 and 2 pick the small, normal and large
     * settings.
     */
    public static void imprimeTextoDireita(UPrinter uPrinter, String texto, int fontSize) {
        imprimeTexto(uPrinter, texto, 2, fontSize);
    }

    public static void imprimeTextoDireita(Context context, String texto, int fontSize) {
        imprimeTexto(context, texto, 2, fontSize);
    }

    /**
     * Centre alignment is passed as 1. This is the overload the receipt methods use most.
     */
    public static void imprimeTextoCentro(UPrinter uPrinter, String texto, int fontSize) {
        imprimeTexto(uPrinter, texto, 1, fontSize);
    }

    public static void imprimeTextoCentro(Context context, String texto, int fontSize) {
        imprimeTexto(context, texto, 1, fontSize);
    }

    /**
     * Queues a QR code with fixed arguments 1, 300 and 2, and does not start printing. Callers
     * cannot change the layout values.
     */
    public static void imprimeQrCode(UPrinter uPrinter, String qrCode) {
        try {
            uPrinter.addQrCode(1, 300, 2, qrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Standalone QR job. It sets print gray 5, adds the code with the same fixed arguments as the
     * UPrinter overload, and unbinds from the print listener.
     */
    public static void imprimeQrCode(final Context context, final String qrCode) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.setPrnGray(5);
                    uPrinter.addQrCode(1, 300, 2, qrCode);
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Queues pulaLinhas blank lines. The receipt methods call it last, just before startPrint, to
     * feed paper after the final section.
     */
    public static void pulaLinha(UPrinter uPrinter, int pulaLinhas) {
        try {
            uPrinter.feedLine(pulaLinhas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank-line job on its own connection. Unlike the other standalone print methods, it does not
     * set print gray before printing.
     */
    public static void pulaLinha(final Context context, final int pulaLinhas) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.feedLine(pulaLinhas);
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * NFC-e: Nota Fiscal ao Consumidor eletrônica
     *
     * @param context          Contexto ativo
     * @param xFant            String com o nome fantasia; vazia para não imprimir
     * @param info             String com as informações de CNPJ, IE, Endereço e Telefone
     * @param destaque         String com o corpo de informações até então não especificadas
     * @param itens            String com a lista dos Itens
     * @param totais           String com os valores de Quantidade, Total, ...
     * @param desconto         String com os valores de Desconto; vazia para não imprimir
     * @param formaDePagamento String com as formas de pagamento
     * @param consulta         String informando o site de consulta. Ex: "Consulte em:\nwww.nfe.fazenda.gov.br"
     * @param cancelada        String com a informação "NFC-e Cancelada"; vazia para não imprimir
     * @param qrCode           Conteúdo do QR Code
     * @param rodape           String com as mensagens do rodapé
     * @param infCpl           String com as informações complementares
     * @param assinatura       String impressa à direita em fonte pequena
     * @param pulaLinhas       Quantidade de linhas em branco ao final
     */
    public static void imprimeNfce(final Context context, final String xFant, final String info,
                                   final String destaque, final String itens, final String totais,
                                   final String desconto, final String formaDePagamento,
                                   final String consulta, final String cancelada, final String qrCode,
                                   final String rodape, final String infCpl, final String assinatura,
                                   final int pulaLinhas) {
        // Builds the whole NFC-e on one printer handle. Each section is queued with its own
        // alignment and size, then a single startPrint prints them in order. The optional sections
        // are tested with length(), so passing null for xFant, desconto or cancelada throws before
        // startPrint. The catch then logs the error, unbinds, and nothing is printed.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.setPrnGray(5);

                    // imprime o nome fantasia, caso ele exista
                    if (xFant.length() > 0) {
                        imprimeTextoCentro(uPrinter, xFant, 2);
                    }
                    // From here on, the sections use size 1 unless noted. Only xFant uses size 2,
                    // and only assinatura uses size 0.
                    imprimeTextoCentro(uPrinter, info, 1);
                    imprimeTextoCentro(uPrinter, destaque, 1);
                    // Items, discount and payment forms are left-aligned, while the header blocks,
                    // totals and consulta text are centred.
                    imprimeTextoEsquerda(uPrinter, itens, 1);
                    imprimeTextoCentro(uPrinter, totais, 1);
                    // An empty desconto skips the discount block, just as an empty xFant skips the
                    // trade name and an empty cancelada skips the cancellation notice.
                    if (desconto.length() > 0) {
                        imprimeTextoEsquerda(uPrinter, desconto, 1);
                    }
                    imprimeTextoEsquerda(uPrinter, formaDePagamento, 1);
                    imprimeTextoCentro(uPrinter, consulta, 1);
                    // imprime a mensagem "NFC-e Cancelada" em caso de cancelamento
                    if (cancelada.length() > 0) {
                        imprimeTextoCentro(uPrinter, cancelada, 1);
                    }
                    // Imprime o qr code
                    imprimeQrCode(uPrinter, qrCode);
                    imprimeTextoCentro(uPrinter, rodape, 1);
                    imprimeTextoCentro(uPrinter, infCpl, 1);
                    // The signature is queued right-aligned in the small font, after the QR code
                    // and the footer texts.
                    imprimeTextoDireita(uPrinter, assinatura, 0);
                    pulaLinha(uPrinter, pulaLinhas);
                    // A single print call covers every queued section. Because each helper above
                    // catches its own errors, this line is still reached when one section fails to
                    // queue.
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Imprime o resumo da operação do usuario
     *
     * @param context      Contexto ativo
     * @param titulo       Nome do usuario: Nome fantasia, ou nome do usuário ou razão social
     * @param info         Informações de Endereço e Fone
     * @param resumoOperac Dados do Inicio, Intervalo, Fim : Forma de Pagamento Razão Saldo
     * @param totais       Totais impressos à direita em fonte grande
     * @param assinatura   Nome onde será usado para indicar Supervisor
     * @param pulaLinhas   Quantidade de linhas em branco ao final
     */
    public static void imprimeResumo(final Context context, final String titulo, final String info,
                                     final String resumoOperac, final String totais,
                                     final String assinatura, final int pulaLinhas) {
        // Same pattern as imprimeNfce but with no optional sections. Title at size 2 and centred,
        // info centred, operation summary left-aligned, totals right-aligned at size 2, signature
        // left-aligned at size 0, then pulaLinhas blank lines.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.setPrnGray(5);
                    imprimeTextoCentro(uPrinter, titulo, 2);
                    imprimeTextoCentro(uPrinter, info, 1);
                    imprimeTextoEsquerda(uPrinter, resumoOperac, 1);
                    imprimeTextoDireita(uPrinter, totais, 2);
                    // Here the signature is left-aligned, whereas imprimeNfce and imprimeBoletos
                    // place it on the right.
                    imprimeTextoEsquerda(uPrinter, assinatura, 0);
                    pulaLinha(uPrinter, pulaLinhas);
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * imprimeResumoDoCaixa
     *
     * @param context              Contexto ativo
     * @param titulo               Nome do usuario: Nome fantasia, ou nome do usuário ou razão social
     * @param resumoDasOperacoes   Dados do Inicio, Intervalo, Fim : Forma de Pagamento Razão Saldo
     * @param pulaLinhas           Quantidade de linhas em branco ao final
     */
    public static void imprimeResumoDoCaixa(final Context context, final String titulo,
                                            final String resumoDasOperacoes, final int pulaLinhas) {

        // Shortest report: a centred size-2 title, the left-aligned summary at size 1, and the
        // blank-line feed, all in one print job.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.setPrnGray(5);
                    imprimeTextoCentro(uPrinter, titulo, 2);
                    imprimeTextoEsquerda(uPrinter, resumoDasOperacoes, 1);
                    pulaLinha(uPrinter, pulaLinhas);
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Imprime o resumo da operação do usuario, junto com o resumo do caixa
     *
     * @param context                 Contexto ativo
     * @param titulo                  Nome do usuario: Nome fantasia, ou nome do usuário ou razão social
     * @param info                    Informações de Endereço e Fone
     * @param resumoOperacoes         Dados do Inicio, Intervalo, Fim : Forma de Pagamento Razão Saldo
     * @param totais                  Totais impressos à direita em fonte grande
     * @param assinatura              Nome onde será usado para indicar Supervisor
     * @param pulaLinhas              Linhas em branco após o resumo da operação
     * @param tituloResumoDoCaixa     Título do resumo do caixa
     * @param resumoDasOperacoes      Conteúdo do resumo do caixa
     * @param estoque                 Dados de estoque; vazia para não imprimir
     * @param pulaLinhasResumoDoCaixa Linhas em branco ao final
     */
    public static void imprimeResumoComResumoDoCaixa(final Context context, final String titulo, final String info,
                                                     final String resumoOperacoes, final String totais,
                                                     final String assinatura, final int pulaLinhas,
                                                     final String tituloResumoDoCaixa, final String resumoDasOperacoes,
                                                     final String estoque, final int pulaLinhasResumoDoCaixa) {
        // Prints the operator summary and the cash summary as one job. pulaLinhas separates the
        // two parts, and pulaLinhasResumoDoCaixa ends the slip. A single signature comes last,
        // after the optional stock block. For example, with pulaLinhas 2 and
        // pulaLinhasResumoDoCaixa 4, two blank lines follow the totals and four follow the
        // signature.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.setPrnGray(5);
                    imprimeTextoCentro(uPrinter, titulo, 2);
                    imprimeTextoCentro(uPrinter, info, 1);
                    imprimeTextoEsquerda(uPrinter, resumoOperacoes, 1);
                    imprimeTextoDireita(uPrinter, totais, 2);
                    pulaLinha(uPrinter, pulaLinhas);
                    imprimeTextoCentro(uPrinter, tituloResumoDoCaixa, 2);
                    imprimeTextoEsquerda(uPrinter, resumoDasOperacoes, 1);
                    // An empty estoque skips both the fixed "Estoque" heading and its contents. A
                    // null estoque throws here, so the catch unbinds and the whole job, including
                    // the first summary, is never printed.
                    if (estoque.length() > 0) {
                        imprimeTextoCentro(uPrinter, "Estoque", 2);
                        imprimeTextoEsquerda(uPrinter, estoque, 1);
                    }
                    imprimeTextoEsquerda(uPrinter, assinatura, 0);
                    pulaLinha(uPrinter, pulaLinhasResumoDoCaixa);
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Prints the boleto text left-aligned in the large font, the signature right-aligned in the
     * small font, then pulaLinhas blank lines, all in one job that unbinds from the print
     * listener.
     */
    public static void imprimeBoletos(final Context context, final String boletos,
                                      final String assinatura, final int pulaLinhas) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                final ServiceConnection conexao = this;
                try {
                    deviceService = UDeviceService.Stub.asInterface(binder);
                    deviceService.register(null, new Binder());
                    UPrinter uPrinter = UPrinter.Stub.asInterface(deviceService.getPrinter());
                    uPrinter.setPrnGray(5);
                    // All the boletos go in as one text block, so any line breaks must already be
                    // inside the string.
                    imprimeTextoEsquerda(uPrinter, boletos, 2);
                    imprimeTextoDireita(uPrinter, assinatura, 0);
                    pulaLinha(uPrinter, pulaLinhas);
                    uPrinter.startPrint(new OnPrintListener.Stub() {
                        @Override
                        public void onFinish() throws RemoteException {
                            context.unbindService(conexao);
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            context.unbindService(conexao);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                deviceService = null;
            }
        };
        context.bindService(usdkIntent(), conn, Context.BIND_AUTO_CREATE);
    }

}
