package com.zalnotix.base.reporter;

import com.lordara.base.device.ByteUtils;
import com.lordara.base.device.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * An event with a header of fv and type, then a body. The body is either the listed values, or,
 * once eventObjectValue is built, that single object value alone.
 */
public abstract class Event {

    EventObject eventObject = new EventObject();
    EventValue eventObjectValue;
    /**
     * 存放打点的value
     */
    LinkedHashMap<String, EventValue> values;
    short type;
    byte fv;
    /**
     * 是否输入jsonObject
     */
    boolean isJsonSet;
    /**
     * Event host
     */
    private String host;
    /**
     * Event host prefix
     */
    private String prefix;
    /**
     * Event host postfix
     */
    private String postfix;

    /**
     * Event HOST Port
     */
    private int port;
    /**
     * creation time
     */
    private String mCreationTime;
    /**
     * Whether to add default common data
     */
    private boolean mIsAddDefaultCommon;
    /**
     * Program action object
     */
    ActionObject mActionObject = new ActionObject();
    /**
     * Targets that only report UDP format data
     */
    private boolean mOnlyUdpReport;
    /**
     * Whether the content is encrypted
     */
    private boolean mIsEncryptContent = true;
    /**
     * 打点日志的tag
     */
    private String mLogTag;
    /**
     * Used to specify the version of the reporter to be reported
     */
    private int mReporterVersion;

    public Event(byte fv, short type) {
        this.fv = fv;
        this.type = type;
        this.values = new LinkedHashMap<>();
        this.isJsonSet = false;
        // Creation time is taken at construction in the device's local time. It is sent only when
        // default common is on.
        mCreationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Enter a value
     */
    public Event addValue(Object value) {
        // Auto keys continue from the current count: with two values present, the next key is
        // "value_2".
        return addValue("value_" + values.size(), value);
    }

    /**
     * Adds a key-value pair; a JSONObject value replaces all other values
     */
    public Event addValue(String key, Object value) {
        // A null value is skipped without using up a key number.
        if (value == null) {
            return this;
        }
        // Only an exact JSONObject switches to JSON mode; a subclass counts as a plain value. In
        // JSON mode, later plain values are dropped, and a new JSONObject replaces the current
        // one.
        if (value.getClass() == JSONObject.class) {
            key = key == null ? "json" : key;
            setJson(key, value);
        } else {
            //用json格式传输则不再添加其他值
            if (!isJsonSet) {
                key = key == null ? "value_" + values.size() : key;
                values.put(key, new EventValue(value, true));
            }
        }
        return this;
    }

    /**
     * 多个key-value的数据
     */
    public Event addValues(LinkedHashMap<String, Object> valuesMap) {
        if (valuesMap == null) {
            return this;
        }
        for (String key : valuesMap.keySet()) {
            addValue(key, valuesMap.get(key));
        }
        return this;
    }

    /**
     * Adds the values under keys numbered on from the current value count
     */
    public Event addValues(Object... vs) {
        if (vs == null) {
            return this;
        }
        // Keys continue from the current size: with two values present, three new ones become
        // value_2, value_3 and value_4. A null leaves a gap, and a key already in use is
        // overwritten.
        for (int start = values.size(), i = start, len = vs.length + start; i < len; i++) {
            addValue("value_" + i, vs[i - start]);
        }
        return this;
    }

    /**
     * Cast as addValues (Object ... vs)
     */
    public Event addValues(ArrayList<Object> vs) {
        if (vs == null) {
            return this;
        }
        return addValues(vs.toArray());
    }

    /**
     * set values 类似addValues 只是会清除之前所有内容
     */
    public Event setValues(LinkedHashMap<String, Object> valuesMap) {
        // Clears values but not isJsonSet, so after JSON mode plain values are still ignored.
        values.clear();
        return addValues(valuesMap);
    }

    public Event setValues(Object... vs) {
        values.clear();
        return addValues(vs);
    }

    /**
     * Cast as setValues (Object ... vs)
     */
    public Event setValues(ArrayList<Object> vs) {
        if (vs == null) {
            return this;
        }
        return setValues(vs.toArray());
    }

    /**
     * 以json格式设置数据
     */
    private void setJson(String key, Object jsonObj) {
        // The JSON object replaces everything added so far.
        values.clear();
        values.put(key, new EventValue(jsonObj, true));
        isJsonSet = true;
    }

    /**
     * Sets the event object name of the program operation
     */
    public Event addActionName(String name) {
        this.mActionObject.actionName = name;
        return this;
    }

    /**
     * Set the event object Id of the program operation
     */
    public Event addActionId(int aid) {
        eventObject.aid = aid;
        return this;
    }

    /**
     * Set the event object content object of the program operation
     */
    public Event addExtObj(Object extObj) {
        eventObject.ext = extObj;
        return this;
    }

    /**
     * Set the event object public data object for the program operation
     */
    public Event addCommonData(Object commonObj) {
        eventObject.common = commonObj;
        return this;
    }

    /**
     * Create eventObjectValue
     */
    void createEventObject() {
        // Builds only when eventObject has content. This always marks the value for encryption,
        // regardless of the encrypt setting.
        if (eventObject.isValueSet())
            eventObjectValue = new EventValue(JsonUtils.toJsonObject(eventObject), true);
    }

    /**
     * 构建mActionObject 并生成eventObjectValue
     */
    void createActionObject() {
        // Runs at most once per Event, because getAction makes isValueSet false.
        if (mActionObject.isValueSet()) {
            // A null common or ext becomes an empty map so the casts and puts below work.
            // Otherwise common must be a Map<String, Object>, and ext must already be a Map.
            if (eventObject.common == null) {
                eventObject.common = new ConcurrentHashMap<String, Object>();
            }
            if (eventObject.ext == null) {
                eventObject.ext = new ConcurrentHashMap<String, Object>();
            }

            Map<String, Object> common = (Map<String, Object>) eventObject.common;

            if (mIsAddDefaultCommon) {
                // common is the same map the caller passed in, so this put changes the caller's
                // map.
                common.put("creation_time", mCreationTime);
            }

            ((Map<String, Object>) eventObject.common).putAll(EventReporter.getInstance().getValidMap(common));
            Map<String, Object> extra = (Map<String, Object>) eventObject.ext;
            ((Map<String, Object>) eventObject.ext).putAll(EventReporter.getInstance().getValidMap(extra));
            // Only this action payload follows the encrypt setting.
            eventObjectValue = new EventValue(JsonUtils.toJsonObject(
                    mActionObject.getAction((Map<String, Object>) eventObject.common,
                            (Map<String, Object>) eventObject.ext))
                    , mIsEncryptContent);
        }
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getPostfix() {
        return this.postfix;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Set Event HOST
     *
     * @param host host
     * @param port host of the port
     * @return event
     */
    public Event target(String host, int port) {
        // Sets host and port together and clears prefix and postfix. host() changes the host but
        // keeps the port.
        this.prefix = null;
        this.postfix = null;
        this.host = host;
        this.port = port;
        return this;
    }

    /**
     * Set the Event HOST prefix and clear the host
     *
     * @param prefix host prefix
     */
    public Event prefix(String prefix) {
        // Host and prefix/postfix exclude each other; whichever was set last wins.
        this.prefix = prefix;
        this.host = null;
        return this;
    }

    /**
     * Set the Event HOST postfix and clear the host
     *
     * @param postfix host postfix
     */
    public Event postfix(String postfix) {
        this.postfix = postfix;
        this.host = null;
        return this;
    }

    /**
     * Set Event HOST Port
     *
     * @param port Port
     */
    public Event port(int port) {
        this.port = port;
        return this;
    }

    /**
     * Set Event HOST
     *
     * @param host host
     * @return event
     */
    public Event host(String host) {
        this.prefix = null;
        this.postfix = null;
        this.host = host;
        return this;
    }

    /**
     * Gets the bytes of the HEAD and Body of the message
     */
    public byte[] contentBytes() {
        List<byte[]> parts = new ArrayList<byte[]>();
        // The header is one fv byte followed by the bytes of type.
        parts.add(new byte[]{fv});
        parts.add(ByteUtils.toBytes(type));
        // In the new format, only the object value is sent and the values map is ignored.
        if (isNewUDPFormat()) {
            parts.add(eventObjectValue.getBytes());
        } else {
            for (EventValue eventValue : this.values.values()) {
                parts.add(eventValue.getBytes());
            }
        }

        return ByteUtils.concat(parts);
    }

    /**
     * Gets the value of the HEAD and Body of the message
     */
    public String content() {
        StringBuilder sb = new StringBuilder();
        byte[] typeBytes = ByteUtils.toBytes(type);
        // Negative bytes print unsigned and without padding: (byte) -1 prints "[0xff]" and 1
        // prints "[0x1]".
        for (byte b : new byte[]{fv, typeBytes[0], typeBytes[1]}) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        if (isNewUDPFormat()) {
            sb.append("(").append(eventObjectValue.content()).append(")");
        } else {
            for (EventValue eventValue : values.values()) {
                sb.append("(").append(eventValue.content()).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Gets the raw value of the HEAD and Body of the message
     */
    public String rawContent() {
        StringBuilder sb = new StringBuilder();
        byte[] typeBytes = ByteUtils.toBytes(type);
        for (byte b : new byte[]{fv, typeBytes[0], typeBytes[1]}) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        if (isNewUDPFormat()) {
            sb.append("(").append(eventObjectValue.rawContent()).append(")");
        } else {
            for (EventValue eventValue : values.values()) {
                sb.append("(").append(eventValue.rawContent()).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Becomes true as soon as either createEventObject or createActionObject has built a value.
     */
    private boolean isNewUDPFormat() {
        return eventObjectValue != null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (isNewUDPFormat()) {
            sb.append(eventObjectValue.toString());
        } else {
            for (String key : values.keySet()) {
                sb.append("[").append(key).append(" : ").append(values.get(key)).append("]");
            }
        }
        return sb.toString();
    }

    /**
     * Report the current Event to the given host and port
     */
    public void report(String host, int port) {
        // Also clears any prefix and postfix set earlier.
        target(host, port);
        report();
    }

    /**
     * Report the current Event
     */
    public void report() {
        EventReporter.getInstance().report(this);
    }

    /**
     * 获取body的字节
     */
    public abstract byte[] getBytes();

    public String getLogTag() {
        return mLogTag;
    }

    public Event setLogTag(String logTag) {
        mLogTag = logTag;
        return this;
    }

    public boolean isAddDefaultCommon() {
        return mIsAddDefaultCommon;
    }

    public Event setAddDefaultCommon(boolean addDefaultCommon) {
        mIsAddDefaultCommon = addDefaultCommon;
        // Keeps the action object's flag in step, so default common data also goes into the
        // action's properties.
        mActionObject.mIsUseDefaultCommon = addDefaultCommon;
        return this;
    }

    public boolean isEncryptContent() {
        return mIsEncryptContent;
    }

    public Event setEncryptContent(boolean encryptContent) {
        mIsEncryptContent = encryptContent;
        return this;
    }

    public boolean isOnlyUdpReport() {
        return mOnlyUdpReport;
    }

    public Event setOnlyUdpReport(boolean mOnlyUdpReport) {
        this.mOnlyUdpReport = mOnlyUdpReport;
        return this;
    }

    public Event setReporterVersion(int reporterVersion) {
        mReporterVersion = reporterVersion;
        return this;
    }

    public int getReporterVersion() {
        return mReporterVersion;
    }
}
