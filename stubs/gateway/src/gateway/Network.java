// Stand-in operator gateway: the network that its SOAP and REST services share. It keeps in memory
// what it was sent; the handsets come from the data file.
package gateway;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Network {

    public static class Handset {
        public String address, deviceId, name, userAgentProfile;
        public float latitude, longitude, altitude;
        public int accuracy;
    }

    public static class Message {
        public String id, sender, text, subject, priority, attachment;
        /** Delivery status by address, in the order sent. */
        public final Map<String, String> statuses = new LinkedHashMap<String, String>();
    }

    public static class Received {
        public String id, sender, destination, text, dateTime;
    }

    public static class Transaction {
        public int id;
        public String amount, currency, description;
    }

    private final Map<String, Handset> handsets = new HashMap<String, Handset>();
    private final Map<String, Message> messages = new HashMap<String, Message>();
    private final Map<String, List<Received>> inbox = new HashMap<String, List<Received>>();
    private final List<Transaction> transactions = new ArrayList<Transaction>();

    public Network(String handsetsFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(handsetsFile))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            Handset h = new Handset();
            h.address = f[0];
            h.latitude = Float.parseFloat(f[1]);
            h.longitude = Float.parseFloat(f[2]);
            h.altitude = Float.parseFloat(f[3]);
            h.accuracy = Integer.parseInt(f[4]);
            h.deviceId = f[5];
            h.name = f[6];
            h.userAgentProfile = f[7];
            handsets.put(number(h.address), h);
        }
    }

    /** An address without its "tel:" prefix. */
    public static String number(String address) {
        return address.trim().replaceFirst("^tel:", "");
    }

    public synchronized Handset handset(String address) {
        return address == null ? null : handsets.get(number(address));
    }

    /**
     * Gives the message a new request identifier, a delivery status for each address, and queues
     * it as received under each destination's number.
     */
    public synchronized Message send(List<String> addresses, String sender, String text) {
        Message m = new Message();
        m.id = "req" + (messages.size() + 1);
        m.sender = sender;
        m.text = text;
        for (String address : addresses) {
            m.statuses.put(address, handset(address) != null ? "DeliveredToTerminal" : "DeliveryImpossible");
            Received r = new Received();
            r.id = m.id + "-" + m.statuses.size();
            r.sender = sender;
            r.destination = address;
            r.text = text;
            r.dateTime = java.time.OffsetDateTime.now().toString();
            inbox.computeIfAbsent(number(address), k -> new ArrayList<Received>()).add(r);
        }
        messages.put(m.id, m);
        return m;
    }

    public synchronized Message message(String id) {
        return id == null ? null : messages.get(id.trim());
    }

    /** Takes up to max messages queued under a registration identifier, oldest first. */
    public synchronized List<Received> receive(String registrationId, int max) {
        List<Received> queued = inbox.getOrDefault(registrationId, new ArrayList<Received>());
        List<Received> taken = new ArrayList<Received>(queued.subList(0, Math.min(max, queued.size())));
        queued.subList(0, taken.size()).clear();
        return taken;
    }

    public synchronized int pending(String registrationId) {
        return inbox.getOrDefault(registrationId, new ArrayList<Received>()).size();
    }

    public synchronized Transaction newTransaction(String amount, String currency, String description) {
        Transaction t = new Transaction();
        t.id = transactions.size() + 1;
        t.amount = amount;
        t.currency = currency;
        t.description = description;
        transactions.add(t);
        return t;
    }

    public synchronized Transaction transaction(String id) {
        for (Transaction t : transactions) {
            if (String.valueOf(t.id).equals(id)) {
                return t;
            }
        }
        return null;
    }
}
