package com.mivotro.newton.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * shell执行辅助类
 */
public final class ShellUtils {

    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 执行shell命令
     * 会等待执行结果，并获取它的返回值
     *
     * @param command 指定要执行的命令
     * @param isRoot  是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    /**
     * 执行shell命令
     * 会等待执行结果，并获取它的返回值
     *
     * @param commands 指定要执行的命令的集合
     * @param isRoot   是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(List<String> commands, boolean isRoot) {
        // A null list is passed on as a null array, so the result code is -1 with no messages.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    /**
     * 执行shell命令
     * 会等待执行结果，并获取它的返回值
     *
     * @param commands 指定要执行的命令
     * @param isRoot   是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }

    /**
     * 执行shell命令
     * 会等待执行结果，并获取它的返回值
     *
     * @param command         指定要执行的命令
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult
     */
    public static CommandResult execCmd(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * 执行shell命令
     * 会等待执行结果，并获取它的返回值
     *
     * @param commands        指定要执行的命令的集合
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult
     */
    public static CommandResult execCmd(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    /**
     * 执行shell命令
     * 会等待执行结果，并获取它的返回值
     *
     * @param commands        指定要执行的命令的集合
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // The result stays -1 when there are no commands, or when starting or waiting on the shell
        // throws.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            // One shell process runs every command in order, so state such as the working
            // directory carries over between them. "su" works only where a su binary exists.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                // Null entries are skipped. Each command is followed by a newline so the shell
                // runs it as its own line. getBytes uses the platform default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }

            // "exit" ends the shell after the last command. Without it stdin stays open and
            // waitFor would block.
            os.writeBytes("exit\n");
            os.flush();

            // Both outputs are read to their end before waiting, stderr on its own thread, even
            // when no messages are wanted: a shell that fills a pipe nobody reads blocks on its
            // write and never exits. Lines are joined without separators, so line breaks are lost.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorLines = errorMsg;
            Thread errorThread = new Thread(() -> {
                try {
                    String line;
                    while ((line = errorReader.readLine()) != null) {
                        errorLines.append(line);
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            });
            errorThread.start();
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            errorThread.join();

            // Blocks until the shell exits. The result is the shell's exit status.
            result = process.waitFor();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Streams are closed and the process destroyed whether or not an exception occurred.
            CloseUtils.closeIO(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        // The messages are null when isNeedResultMsg is false or an exception happened before
        // reading started.
        return new CommandResult(result, !isNeedResultMsg || successMsg == null ? null : successMsg.toString(),
                !isNeedResultMsg || errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * 返回的命令结果
     */
    public static class CommandResult {
        /**
         * 结果码
         */
        public int result;
        /**
         * 成功信息
         */
        public String successMsg;
        /**
         * 错误信息
         */
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
