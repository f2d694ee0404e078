package datetime;

import pool.ObjectPool;

import res.ids.StringRes2;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.TimeZone;

public abstract class DateTimeFormatter {
    private static final ObjectPool.Pool formatterPool = ObjectPool.createPool(new ObjectPool.Factory() {
        @Override
        public DateTimeBuilder create() {
            return new DateTimeBuilder();
        }
    }, 1);

    public DateTimeFormatter() {
    }

    public static String formatDateTime(Context context, long time, int flags) {
        StringBuilder sb = (StringBuilder) ObjectPool.getStringBuilderPool().acquire();
        String s = formatDateTimeInto(context, sb, time, flags, (TimeZone) null).toString();
        ObjectPool.getStringBuilderPool().release(sb);
        return s;
    }

    public static StringBuilder formatDateTimeInto(Context context, StringBuilder sb, long time, int flags, TimeZone tz) {
        if ((flags & 48) == 0) {
            flags |= DateFormat.is24HourFormat(context)?32:16;
        }
        String pattern = context.getString(getDateResId(flags));
        StringBuilder patternBuilder = (StringBuilder) ObjectPool.getStringBuilderPool().acquire();
        DateTimeBuilder dateTimeBuilder = (DateTimeBuilder) formatterPool.acquire();
        dateTimeBuilder.setTimeZone(tz);
        dateTimeBuilder.setTimeInMillis(time);
        int N = pattern.length();

        for(int i = 0; i < N; ++i) {
            char c = pattern.charAt(i);
            switch(c) {
                case 84:
                    patternBuilder.append(context.getString(getTimeResId(dateTimeBuilder, flags)));
                    break;
                case 87:
                    patternBuilder.append(context.getString(getWeekdayResId(flags)));
                    break;
                case 68:
                    patternBuilder.append(context.getString(getMonthResId(flags)));
                    break;
                default:
                    patternBuilder.append(c);
            }
        }

        dateTimeBuilder.format(context, sb, patternBuilder);
        ObjectPool.getStringBuilderPool().release(patternBuilder);
        formatterPool.release(dateTimeBuilder);
        return sb;
    }

    private static int getMonthResId(int flags) {
        int flags1;
        if((flags & 32768) == 32768) {
            if((flags & 512) == 512) {
                if((flags & 256) == 256) {
                    flags1 = (flags & 128) == 128 ? StringRes2.stringR : StringRes2.stringQ;
                } else {
                    flags1 = StringRes2.stringP;
                }
            } else if((flags & 256) == 256) {
                flags1 = (flags & 128) == 128 ? StringRes2.stringO : StringRes2.stringN;
            } else {
                if((flags & 128) != 128) {
                    throw new IllegalArgumentException("no any time date");
                }

                flags1 = StringRes2.stringM;
            }
        } else if((flags & 4096) == 4096) {
            if((flags & 512) == 512) {
                if((flags & 256) == 256) {
                    flags1 = (flags & 128) == 128 ? StringRes2.stringV : StringRes2.stringU;
                } else {
                    flags1 = StringRes2.stringZ;
                }
            } else if((flags & 256) == 256) {
                flags1 = (flags & 128) == 128 ? StringRes2.stringT : StringRes2.stringS;
            } else {
                if((flags & 128) != 128) {
                    throw new IllegalArgumentException("no any time date");
                }

                flags1 = StringRes2.stringH;
            }
        } else if((flags & 512) == 512) {
            if((flags & 256) == 256) {
                flags1 = (flags & 128) == 128 ? StringRes2.stringL : StringRes2.stringK;
            } else {
                flags1 =StringRes2.stringZ;
            }
        } else if((flags & 256) == 256) {
            flags1 = (flags & 128) == 128 ? StringRes2.stringJ : StringRes2.stringI;
        } else {
            if((flags & 128) != 128) {
                throw new IllegalArgumentException("no any time date");
            }

            flags1 = StringRes2.stringH;
        }

        return flags1;
    }

    private static int getDateResId(int flags) {
        int flags2;
        if((flags & 1024) == 1024) {
            if((flags & 896) != 0) {
                if((flags & '\u000f') != 0) {
                    flags2 = (flags & 2048) == 2048 ? StringRes2.stringUpperY : StringRes2.stringUpperX;
                } else {
                    flags2 = (flags & 2048) == 2048 ? StringRes2.stringUpperZ : StringRes2.stringUpperW;
                }
            } else if((flags & '\u000f') != 0) {
                flags2 = (flags & 2048) == 2048 ? StringRes2.stringD0 : StringRes2.stringC0;
            } else {
                flags2 = (flags & 2048) == 2048 ? StringRes2.stringE0 : StringRes2.stringUpperV;
            }
        } else if((flags & 896) != 0) {
            if((flags & '\u000f') != 0) {
                flags2 = (flags & 2048) == 2048 ? StringRes2.stringX : StringRes2.stringW;
            } else {
                flags2 = (flags & 2048) == 2048 ? StringRes2.stringY : StringRes2.stringG;
            }
        } else if((flags & '\u000f') != 0) {
            flags2 = (flags & 2048) == 2048 ? StringRes2.stringUpperT: StringRes2.stringUpperA;
        } else {
            flags2 = (flags & 2048) == 2048 ? StringRes2.stringUpperU : StringRes2.stringE;
        }

        return flags2;
    }

    private static int getTimeResId(DateTimeBuilder builder, int flags) {
        int flags4;
        // Flag 16384 drops trailing time units whose value is zero
        if((flags & 16384) == 16384) {
            if((flags & 1) == 1 && builder.get(22) != 0) {
                flags4 = flags;
            } else if((flags & 14) != 0) {
                flags4 = flags & -2;
                if((flags & 2) == 2 && builder.get(21) != 0) {
                    flags4 = flags4;
                } else if((flags & 12) != 0) {
                    flags4 = flags4 & -3;
                    if(builder.get(20) != 0 || (flags & 8) == 0) {
                        flags4 = flags4;
                    } else {
                        flags4 = flags4 & -5;
                    }
                } else {
                    flags4 = flags4;
                }
            } else {
                flags4 = flags;
            }
        } else {
            flags4 = flags;
        }

        int resId;
        if((flags4 & 8) == 8) {
            if((flags4 & 16) == 16) {
                if((flags4 & 64) == 64) {
                    if((flags4 & 4) == 4) {
                        if((flags4 & 2) == 2) {
                            resId = (flags4 & 1) == 1 ? StringRes2.stringUpperF : StringRes2.stringUpperE;
                        } else {
                            resId = StringRes2.stringUpperC;
                        }
                    } else {
                        resId = StringRes2.stringUpperB;
                    }
                } else if((flags4 & 4) == 4) {
                    if((flags4 & 2) == 2) {
                        resId = (flags4 & 1) == 1 ? StringRes2.stringUpperG : StringRes2.stringUpperH;
                    } else {
                        resId = StringRes2.stringUpperD;
                    }
                } else {
                    resId = StringRes2.stringUpperI;
                }
            } else if((flags4 & 4) == 4) {
                if((flags4 & 2) == 2) {
                    resId = (flags4 & 1) == 1 ? StringRes2.stringUpperM : StringRes2.stringUpperL;
                } else {
                    resId = StringRes2.stringUpperK;
                }
            } else {
                resId = StringRes2.stringUpperJ;
            }
        } else if((flags4 & 4) == 4) {
            if((flags4 & 2) == 2) {
                resId = (flags4 & 1) == 1 ? StringRes2.stringUpperQ : StringRes2.stringUpperP;
            } else {
                resId = StringRes2.stringUpperO;
            }
        } else if((flags4 & 2) == 2) {
            resId = (flags4 & 1) == 1 ? StringRes2.stringUpperS : StringRes2.stringUpperR;
        } else {
            if((flags4 & 1) != 1) {
                throw new IllegalArgumentException("no any time date");
            }

            resId = StringRes2.stringUpperN;
        }

        return resId;
    }

    private static int getWeekdayResId(int flags) {
        return (flags & 8192) == 8192 ? StringRes2.stringB0 : StringRes2.stringA0;
    }
}
