package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationHandler;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the platform's FTP server (talk pictures; Apache FtpServer) and its chat server
 * (Apache Vysper on 5222, the port the app dials: open in-band registration, MUC rooms
 * {@code <scheduleId>@conference.<domain>}, and as a session starts the room list
 * {@code <muc xmlns="MZH">} of the rooms the user has joined before).
 * Part of {@link StandInServer}; both listen on 127.0.0.1 only.
 */
final class Services {
    static final String FTP_ROOT = "/talkftp", FTP_USER = "talk", FTP_PASSWORD = "talk123";

    final int ftpPort, xmppPort;
    private final StandInServer s;
    private final Conference conference = new Conference("讨论组");
    /** Room name -> the users (local parts) the room has had, in order of joining. */
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();

    Services(StandInServer s) throws Exception {
        this.s = s;
        ftpPort = StandInServer.freePort();
        startFtp();
        xmppPort = 5222;
        startXmpp();
        for (JsonObject c : s.api.courses) createRoom(StandInServer.str(c, "ScheduleID"), StandInServer.str(c, "CourseName"));
        for (JsonElement e : s.data.getAsJsonArray("xmppRooms")) createRoom(e.getAsString(), e.getAsString());
    }

    private void startFtp() throws Exception {
        new File(s.root, FTP_ROOT + "/ThemeTalk/Images").mkdirs();
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(ftpPort);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassiveAddress("127.0.0.1");
        dc.setActiveLocalAddress("127.0.0.1");
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        PropertiesUserManagerFactory uf = new PropertiesUserManagerFactory();
        uf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager um = uf.createUserManager();
        BaseUser u = new BaseUser();
        u.setName(FTP_USER);
        u.setPassword(FTP_PASSWORD);
        u.setHomeDirectory(s.root.getPath());
        u.setAuthorities(Collections.singletonList(new WritePermission()));
        um.save(u);
        sf.setUserManager(um);
        sf.createServer().start();
    }

    private void startXmpp() throws Exception {
        File keys = new File(s.root, "xmpp.jks");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "JKS", "-storepass", "standin", "-keypass", "standin", "-alias", "xmpp",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + s.domain).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        XMPPServer x = new XMPPServer(s.domain);
        x.setStorageProviderRegistry(new MemoryStorageProviderRegistry());
        x.setTLSCertificateInfo(keys, "standin");
        x.addEndpoint(new Endpoint() {
            ServerRuntimeContext ctx;
            NioSocketAcceptor acceptor;

            public void setServerRuntimeContext(ServerRuntimeContext c) {
                ctx = c;
            }

            public void start() throws IOException {
                acceptor = new NioSocketAcceptor();
                DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
                chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory() {
                    // Vysper 0.7 now and then marks a plain stanza (<proceed/>, <success/>) as a stream opening,
                    // writing an XML prolog and no end tag, which ends the client's stream: only a stream
                    // header opens a stream.
                    @Override
                    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
                        final ProtocolEncoder encoder = super.getEncoder(session);
                        return new ProtocolEncoderAdapter() {
                            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
                                if (message instanceof StanzaWriteInfo) {
                                    Stanza stanza = ((StanzaWriteInfo) message).getStanza();
                                    message = new StanzaWriteInfo(stanza, "stream".equals(stanza.getName()));
                                    Stanza rooms = roomsBeforeBind(stanza);
                                    if (rooms != null) encoder.encode(session, new StanzaWriteInfo(rooms, false), out);
                                }
                                encoder.encode(session, message, out);
                            }
                        };
                    }
                }));
                acceptor.setFilterChainBuilder(chain);
                XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
                handler.setServerRuntimeContext(ctx);
                acceptor.setHandler(handler);
                acceptor.setReuseAddress(true);
                acceptor.bind(new InetSocketAddress("127.0.0.1", xmppPort));
            }

            public void stop() {
                acceptor.unbind();
                acceptor.dispose();
            }
        });
        x.start();
        // TLS 1.2: the MINA that Vysper 0.7 runs on stalls after a TLS 1.3 handshake of some providers
        // (Conscrypt, first under Robolectric).
        ((DefaultServerRuntimeContext) x.getServerRuntimeContext()).setTlsContextFactory(() -> {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(keys)) {
                ks.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLSv1.2");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        });
        x.addModule(new InBandRegistrationModule() {
            @Override
            protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
                dictionary.add(new DefaultHandlerDictionary(new Registration()));
            }
        });
        x.addModule(new MUCModule("conference", conference));
    }

    /**
     * Keeps who is in which room, seen from the room's presence to each occupant; and before the
     * reply that binds a session's JID (so before the client's login returns) gives that user's room
     * list: each room the user has joined before, with its other members as friends.
     */
    private Stanza roomsBeforeBind(Stanza stanza) {
        Entity from = stanza.getFrom(), to = stanza.getTo();
        if ("presence".equals(stanza.getName()) && from != null && to != null && from.getDomain().startsWith("conference.")
                && !"error".equals(stanza.getAttributeValue("type")))
            members.computeIfAbsent(from.getNode(), k -> new CopyOnWriteArraySet<>()).add(to.getNode());
        List<XMLElement> bind = stanza.getInnerElementsNamed("bind");
        if (!"iq".equals(stanza.getName()) || bind.isEmpty() || bind.get(0).getInnerElementsNamed("jid").isEmpty()) return null;
        String jid = bind.get(0).getInnerElementsNamed("jid").get(0).getInnerText().getText();
        String user = jid.substring(0, jid.indexOf('@'));
        StanzaBuilder b = new StanzaBuilder("iq", "jabber:client").addAttribute("type", "result")
                .addAttribute("id", "rooms_" + user).addAttribute("to", jid).startInnerElement("muc", "MZH");
        for (Map.Entry<String, Set<String>> room : members.entrySet()) {
            if (!room.getValue().contains(user)) continue;
            b.startInnerElement("room", "MZH").addAttribute("account", user).addAttribute("roomName", room.getKey())
                    .addAttribute("roomJid", room.getKey() + "@conference." + s.domain);
            for (String m : room.getValue()) if (!m.equals(user)) b.startInnerElement("friend", "MZH").addText(m + "@" + s.domain).endInnerElement();
            b.endInnerElement();
        }
        return b.endInnerElement().build();
    }

    /** Open registration; a taken name is answered conflict with the legacy code 409. */
    private final class Registration extends InBandRegistrationHandler {
        @Override
        protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
            try {
                XMLElement name = stanza.getFirstInnerElement().getSingleInnerElementsNamed("username");
                Entity user = EntityImpl.parse(name.getInnerText().getText() + "@" + s.domain);
                if (((AccountManagement) ctx.getStorageProvider(AccountManagement.class)).verifyAccountExists(user))
                    return StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.ERROR)
                            .startInnerElement("error", "jabber:client").addAttribute("code", "409").addAttribute("type", "cancel")
                            .startInnerElement("conflict", "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
                            .endInnerElement().build();
            } catch (Exception ignored) {
                // malformed requests get the library's own answer
            }
            return super.handleSet(stanza, ctx, session);
        }
    }

    /** A persistent open room {@code <scheduleId lower case>@conference.<domain>}. */
    void createRoom(String scheduleId, String name) {
        Entity jid = EntityImpl.parseUnchecked(scheduleId.toLowerCase(Locale.ROOT) + "@conference." + s.domain);
        if (conference.findRoom(jid) == null) conference.createRoom(jid, name, RoomType.Persistent, RoomType.Open, RoomType.Public);
    }

    boolean roomExists(String scheduleId) {
        return conference.findRoom(EntityImpl.parseUnchecked(scheduleId.toLowerCase(Locale.ROOT) + "@conference." + s.domain)) != null;
    }
}
