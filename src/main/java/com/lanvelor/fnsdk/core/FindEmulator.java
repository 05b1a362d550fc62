/*
 * Decides whether the app runs on an emulator by checking device files, proc entries, system
 * properties, Build fields and telephony values. init runs the checks in a fixed order joined by
 * short-circuit OR, so the first hit ends the run, and each check that hits records a key in
 * evidence, which init then logs. The result is kept in the singleton's emulator flag and read
 * through isEmulator; before init runs, the flag is false. An exception from any check stops the
 * chain and leaves the flag unchanged.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FindEmulator {

    private static FindEmulator instance;
    /**
     * Holds entries only from checks that hit, keyed by check name; it is never cleared, so
     * entries build up over repeated init calls.
     */
    private final Map<String, String> evidence = new HashMap<String, String>();
    private boolean emulator = false;

    private FindEmulator() {
    }

    /**
     * Creates the instance on first call; evidence and the flag live on it, so every caller shares
     * the same result.
     */
    public static FindEmulator getInstance() {
        if (instance == null) {
            instance = new FindEmulator();
        }

        return instance;
    }

    /**
     * QEmu 通道
     */
    private String[] qemuPipes = {
        "/dev/socket/qemud",
        "/dev/qemu_pipe"
    };

    /**
     * QEmu 文件
     */
    private String[] qemuFiles = {
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace"
    };

    /**
     * Geny files
     */
    private String[] genyFiles = {
        "/dev/socket/genyd",
        "/dev/socket/baseband_genyd"
    };

    private String[] qemuDrivers = {
        "goldfish"
    };

    /**
     * 默认设备ID列表
     */
    private String[] knownDeviceIds = {
        "000000000000000",
        "e21833235b6eef10",
        "012345678912345"
    };

    /**
     * 默认Imsi列表
     */
    private String[] knownImsis = {
        "310260000000000"
    };

    /**
     * PROPS
     */
    private PropEntry[] propChecks = {
        new PropEntry("ro.serialno", null)
    };

    /**
     * 检测特征值
     */
    private boolean checkDeviceId(Context context) {
        // Compared ignoring case; a null device id matches nothing because equalsIgnoreCase(null)
        // is false.
        String deviceId = SsjjFNUtility.getDeviceId(context);

        for (String known : knownDeviceIds) {
            if (known.equalsIgnoreCase(deviceId)) {
                evidence.put("known_dev_id", known);
                return true;
            }
        }

        return false;
    }

    /**
     * Any exception here, such as a SecurityException from getSubscriberId without phone-state
     * permission, is printed and counts as no hit.
     */
    private boolean checkImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String imsi = tm.getSubscriberId();
            for (String known : knownImsis) {
                if (known.equalsIgnoreCase(imsi)) {
                    evidence.put("known_imsi", known);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 检测通道
     */
    private boolean checkPipeFile() {
        // Only existence is tested, and the file name rather than the full path goes into
        // evidence.
        for (String pipe : qemuPipes) {
            File qemuFile = new File(pipe);

            if (qemuFile.exists()) {
                evidence.put("known_pipe_file", qemuFile.getName());
                return true;
            }
        }

        return false;
    }

    private boolean checkQemuFile() {
        for (String file : qemuFiles) {
            File qemuFile = new File(file);

            if (qemuFile.exists()) {
                evidence.put("known_qemu_file", qemuFile.getName());
                return true;
            }
        }

        return false;
    }

    /**
     * Reads only the first 1024 bytes of each file, so a marker past that point is missed; after a
     * failed or short read the rest of the buffer stays zero and matches nothing.
     */
    private boolean checkQemuDriver() {
        File[] drivers = {
            new File("/proc/tty/drivers"),
            new File("/proc/cpuinfo")
        };

        for (File drv : drivers) {
            if (drv.exists() && drv.canRead()) {
                byte[] data = new byte[1024];
                try {
                    InputStream is = new FileInputStream(drv);
                    is.read(data);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String driverDate = new String(data);

                for (String known : qemuDrivers) {
                    if (driverDate.indexOf(known) != -1) {
                        evidence.put("known_qemu_driver", known);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean checkGenyFile() {
        for (String file : genyFiles) {
            File qemuFile = new File(file);

            if (qemuFile.exists()) {
                evidence.put("known_geny_file", qemuFile.getName());
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike checkImsi this has no try/catch, so an exception here reaches init's catch and ends
     * the chain.
     */
    private boolean checkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String operator = tm.getNetworkOperatorName();
        boolean flag = operator.equalsIgnoreCase("android");
        if (flag) {
            evidence.put("has_emu_op_name", "emu_op");
        }
        return flag;
    }

    /**
     * A hit needs an expected value of null and an actual property that is empty; with the single
     * ro.serialno entry, an empty serial number counts as emulator evidence. Exceptions from
     * getProp propagate to init.
     */
    private boolean checkProps(Context context) {
        for (PropEntry prop : propChecks) {
            String val = getProp(context, prop.key);

            // 检测值
            if (prop.value == null && val != null && val.equals("")) {
                evidence.put("known_qemu_prop", val);
                return true;
            }
        }

        return false;
    }

    /**
     * Turns any IO failure from the /proc/net/tcp scan into false rather than letting it end the
     * chain.
     */
    private boolean checkAdbPort() {
        try {
            return readTcpForAdb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private class PropEntry {
        public String key;
        public String value;

        public PropEntry(String key, String val) {
            this.key = key;
            this.value = val;
        }
    }

    /**
     * 获取系统属性
     */
    public String getProp(Context context, String name) {
        // Loads SystemProperties through the app class loader and invokes its static get(String)
        // by reflection, passing the Class as the target, which a static call ignores. An
        // IllegalArgumentException is rethrown as is; any other failure becomes a
        // NullPointerException, so callers get an exception rather than "".
        String value = "";
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = new Object[1];
            params[0] = new String(name);
            value = (String) get.invoke(SystemProperties, params);

            return value;
        } catch (IllegalArgumentException te) {
            throw te;
        } catch (Exception e) {
            throw new NullPointerException();
        }
    }

    /**
     * 检测CPU信息
     */
    private boolean checkCpuInfo() {
        // Runs cat on /proc/cpuinfo in a child process, joins the output lines with no separator
        // and lower-cases the result. Example: "vendor_id : GenuineIntel" becomes "vendor_id :
        // genuineintel", which contains "intel" and counts as a hit. The finally block closes the
        // streams and destroys the process on every path.
        Process process = null;
        BufferedReader br = null;
        try {
            String CPU_INFO = "/proc/cpuinfo";

            String[] command = { "/system/bin/cat", CPU_INFO };
            ProcessBuilder builder = new ProcessBuilder(command);
            process = builder.start();
            StringBuilder sb = new StringBuilder();
            String readLine = null;

            br = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = br.readLine()) != null) {
                sb.append(readLine);
            }
            br.close();

            String cpuInfo = sb.toString();
            cpuInfo = cpuInfo.toLowerCase();
            if (cpuInfo != null) {
                if (cpuInfo.contains("intel")) {
                    evidence.put("cpu_info", "emu_intel");
                    return true;
                }
                if (cpuInfo.contains("amd")) {
                    evidence.put("cpu_info", "emu_amd");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                try {
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                process.destroy();
            }
        }

        return false;
    }

    /**
     * 定义检测内部静态类
     */
    private static class TcpEntry {
        public int slot;
        public long remoteAddr;
        public int inode;

        /**
         * Only the first three arguments are parsed, each as hex, into slot, remoteAddr and inode;
         * the other eleven are taken but not stored. A non-hex token throws NumberFormatException.
         */
        public TcpEntry(String s0, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, String s10, String s11, String s12, String s13) {
            this.slot = Integer.parseInt(s0, 16);
            this.remoteAddr = Long.parseLong(s1, 16);
            this.inode = Integer.parseInt(s2, 16);
        }

        /**
         * Starts at tok[1] because splitting a line that begins with spaces on \W+ yields an empty
         * first token. A line with fewer than 15 tokens throws, and readTcpForAdb then returns
         * false for the whole scan.
         */
        public static TcpEntry fromTokens(String[] tok) {
            return new TcpEntry(
                tok[1],
                tok[2],
                tok[3],
                tok[4],
                tok[5],
                tok[6],
                tok[7],
                tok[8],
                tok[9],
                tok[10],
                tok[11],
                tok[12],
                tok[13],
                tok[14]
            );
        }
    }

    /**
     * 检测 read adb
     */
    private boolean readTcpForAdb() throws IOException {
        boolean adbFlag = false;
        BufferedReader br = null;
        try {
            File fTcp = new File("/proc/net/tcp");
            if (!fTcp.exists()) {
                return false;
            }

            br = new BufferedReader(
                new InputStreamReader(new FileInputStream(fTcp)),
                1000
            );
            // The first line is the column header and is discarded before parsing.
            String line = br.readLine();

            ArrayList<TcpEntry> entries = new ArrayList<TcpEntry>();
            while ((line = br.readLine()) != null) {
                final TcpEntry e = TcpEntry.fromTokens(line.split("\\W+"));
                entries.add(e);
            }
            br.close();
            br = null;

            // Takes the inode field of the first entry whose remoteAddr field is 0, then looks for
            // another entry with the same inode and a nonzero remoteAddr. Example: entries
            // (remoteAddr 0, inode 0x13AD) and (remoteAddr 0x0100007F, inode 0x13AD) give a hit.
            int adbInode = -1;
            for (TcpEntry entry : entries) {
                // Listening in IP4 mode
                if (entry.remoteAddr == 0) {
                    adbInode = entry.inode;
                    break;
                }
            }

            // The loop does not stop at the first match, so several matches set the same flag and
            // evidence key.
            if (adbInode != -1) {
                for (TcpEntry entry : entries) {
                    if (!(entry.remoteAddr == 0) && entry.inode == adbInode) {
                        evidence.put("has_emu_adb", "true");
                        adbFlag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                br.close();
            }
        }

        return adbFlag;
    }

    /**
     * 检测 build 基本系统属性
     */
    private boolean checkBuildProps(Context context) {
        // Any single exact, case-sensitive match among the compared Build fields counts as a hit.
        String buildBoard = Build.BOARD;
        String buildBrand = Build.BRAND;
        String buildDevice = Build.DEVICE;
        String buildHardware = Build.HARDWARE;
        String buildModel = Build.MODEL;
        String buildProduct = Build.PRODUCT;

        if (buildBoard.compareTo("unknown") == 0 || buildBrand.compareTo("generic") == 0
            || buildDevice.compareTo("generic") == 0 || buildModel.compareTo("sdk") == 0
            || buildProduct.compareTo("sdk") == 0 || buildHardware.compareTo("goldfish") == 0) {
            evidence.put("emu_build", "emu_build");
            return true;
        }
        return false;

    }

    /**
     * Times the whole chain and logs the result with its duration; a Throwable from any check is
     * logged, not rethrown.
     */
    public void init(Context context) {
        long start = System.currentTimeMillis();

        try {
            // Later checks run only when every earlier one returned false, so evidence normally
            // gains one entry per run.
            emulator = (checkCpuInfo()
                || checkAdbPort()
                || checkProps(context)
                || checkQemuFile()
                || checkQemuDriver()
                || checkPipeFile()
                || checkGenyFile()
                || checkBuildProps(context)
                || checkImsi(context)
                || checkDeviceId(context)
                || checkOperatorName(context)
            );
        } catch (Throwable e) {
            LogUtil.i("check emu err: " + e.getMessage());
        }

        LogUtil.i("check emu: " + emulator + ", " + (System.currentTimeMillis() - start) + "ms");
        if (emulator) {
            LogUtil.i("found: " + evidence.toString());
        }
    }

    public boolean isEmulator() {
        return emulator;
    }
}
