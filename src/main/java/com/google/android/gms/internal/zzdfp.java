package com.google.android.gms.internal;

import java.io.IOException;

/**
 * zzb and zza below both read fields back in their wire form: tag = field number << 3 | wire type,
 * so 8 is field 1 varint, 10/18/26 are fields 1/2/3 length-delimited.
 */
public final class zzdfp {

    /**
     * Two optional message fields: field 1 holds zzkzg and field 2 holds zzkzh. A null field means
     * unset.
     */
    public static final class zzb extends
            zzeev<zzb, zzb.zza>
            implements zzefs {

        private static final zzb zzkzi;
        private static volatile zzefu<zzb> zzbaq;
        private zzdfr.zzb zzkzg;
        private zzdgh.zzb zzkzh;

        private zzb() {
        }

        /**
         * Parses against the zzkzi default instance, so the static block must have set zzkzi
         * before this runs.
         */
        public static zzb zzb(zzeec bytes) throws zzefj {
            return (zzb) zzeev.zza(zzkzi, bytes);
        }

        // Builds, merges and parses this message, or returns its parser, depending on the requested method.
        @Override
        protected final Object zza(int method, Object first, Object second) {
            // The case numbers are values from zzdfq.zzbao, not method itself. method is 1-based,
            // so 0 fails with an index error.
            switch (zzdfq.zzbao[method - 1]) {
                case 1:
                    return new zzb();
                case 2:
                    return zzkzi;
                case 3:
                    // Case 3 returns null where the other cases return an object.
                    return null;
                case 4:
                    return new zza();
                case 5:
                    zzefe visitor = (zzefe) first;
                    zzb other = (zzb) second;
                    // The visitor gets both current values and decides which one survives. Null
                    // means unset.
                    this.zzkzg = (zzdfr.zzb) visitor.zza(this.zzkzg, other.zzkzg);
                    this.zzkzh = (zzdgh.zzb) visitor.zza(this.zzkzh, other.zzkzh);
                    return this;
                case 6:
                    zzeel input = (zzeel) first;
                    zzeer registry = (zzeer) second;
                    boolean done = false;
                    // Reads fields until the end tag or a field that cannot be skipped.
                    while (!done) {
                        try {
                            int tag = input.zzcby();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // A repeated occurrence of the field merges into the value already
                                // read rather than replacing it. The new bytes are parsed alone,
                                // then merged on top of a copy of the old value.
                                zzdfr.zzb.zza builder = null;
                                if (this.zzkzg != null) {
                                    builder = (zzdfr.zzb.zza) this.zzkzg.zza(zzefd.zzncs, null, null);
                                    builder.zza(this.zzkzg);
                                }
                                this.zzkzg = (zzdfr.zzb) input.zza(zzdfr.zzb.zzbka(), registry);
                                if (builder != null) {
                                    builder.zza((zzdfr.zzb) this.zzkzg);
                                    this.zzkzg = (zzdfr.zzb) ((zzeev) builder.zzccz());
                                }
                            } else if (tag == 18) {
                                zzdgh.zzb.zza builder = null;
                                if (this.zzkzh != null) {
                                    builder = (zzdgh.zzb.zza) this.zzkzh.zza(zzefd.zzncs, null, null);
                                    builder.zza(this.zzkzh);
                                }
                                this.zzkzh = (zzdgh.zzb) input.zza(zzdgh.zzb.zzblm(), registry);
                                if (builder != null) {
                                    builder.zza((zzdgh.zzb) this.zzkzh);
                                    this.zzkzh = (zzdgh.zzb) ((zzeev) builder.zzccz());
                                }
                            } else if (!zza(tag, input)) {
                                done = true;
                            }
                        } catch (zzefj e) {
                            // Parse errors leave as RuntimeException. IOException is first wrapped
                            // in zzefj so both paths carry the same type.
                            throw new RuntimeException(e.zze(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new zzefj(e.getMessage()).zze(this));
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    // Double-checked creation. The volatile field makes the second check see a
                    // fully built parser, and the lock makes all callers share one.
                    if (zzbaq == null) {
                        synchronized (zzb.class) {
                            if (zzbaq == null) {
                                zzbaq = new zzeex(zzkzi);
                            }
                        }
                    }
                    return zzbaq;
                default:
                    throw new UnsupportedOperationException();
            }
            return zzkzi;
        }

        public final void zza(zzeeo output) throws IOException {
            // Unset fields are not written.
            if (this.zzkzg != null) {
                output.zza(1, this.zzkzg == null ? zzdfr.zzb.zzbka() : this.zzkzg);
            }
            if (this.zzkzh != null) {
                output.zza(2, this.zzkzh == null ? zzdgh.zzb.zzblm() : this.zzkzh);
            }
            this.zznce.zza(output);
        }

        /**
         * Never returns null; an unset field reads as the default instance.
         */
        public final zzdfr.zzb zzbjs() {
            return this.zzkzg == null ? zzdfr.zzb.zzbka() : this.zzkzg;
        }

        public final zzdgh.zzb zzbjt() {
            return this.zzkzh == null ? zzdgh.zzb.zzblm() : this.zzkzh;
        }

        /**
         * The size is cached in zzncf, and -1 means not yet computed. The total must match what
         * zza(output) writes, field for field.
         */
        public final int zzhi() {
            int cached = this.zzncf;
            if (cached != -1) {
                return cached;
            }
            int size = 0;
            if (this.zzkzg != null) {
                size = 0 + zzeeo.zzb(1, this.zzkzg == null ? zzdfr.zzb.zzbka() : this.zzkzg);
            }
            if (this.zzkzh != null) {
                size += zzeeo.zzb(2, this.zzkzh == null ? zzdgh.zzb.zzblm() : this.zzkzh);
            }
            int total = size + this.zznce.zzhi();
            this.zzncf = total;
            return total;
        }

        public static final class zza extends zzeew<zzb, zza> implements zzefs {
            private zza() {
                super(zzb.zzkzi);
            }

        }

        static {
            // The default instance is built once here. Parsing, builders and parsers all start
            // from it.
            zzb instance = new zzb();
            zzkzi = instance;
            ((zzeev) instance).zza(zzefd.zzncq, null, null);
            ((zzeev) instance).zznce.zzbht();
        }
    }

    /**
     * Field 1 is the version (varint), field 2 holds zzkzd, field 3 holds zzkze.
     */
    public static final class zza extends zzeev<zza, com.google.android.gms.internal.Builder> implements zzefs {
        private static final zza zzkzf;
        private static volatile zzefu<zza> zzbaq;
        private zzdfr.zza zzkzd;
        private zzdgh.zza zzkze;
        private int zzkzc;

        private zza() {
        }

        /**
         * Version 0 is never serialized, so it reads back as 0 whether set or not.
         */
        private final void setVersion(int version) {
            this.zzkzc = version;
        }

        public static zza zza(zzeec bytes) throws zzefj {
            return (zza) zzeev.zza(zzkzf, bytes);
        }

        /**
         * Null is rejected with NullPointerException, so the field can only become non-null
         * through this setter.
         */
        private final void zza(zzdfr.zza value) {
            if (value != null) {
                this.zzkzd = value;
                return;
            }
            throw new NullPointerException();
        }

        private final void zza(zzdgh.zza value) {
            if (value != null) {
                this.zzkze = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Returns a new builder already merged with the default instance.
         */
        public static Builder zzbjq() {
            zzeew builder = (zzeew) zzkzf.zza(zzefd.zzncs, null, null);
            builder.zza((zzeev) zzkzf);
            return (Builder) builder;
        }

        public final int getVersion() {
            return this.zzkzc;
        }

        // Builds, merges and parses this message, or returns its parser, depending on the requested method.
        @Override
        protected final Object zza(int method, Object first, Object second) {
            switch (zzdfq.zzbao[method - 1]) {
                case 1:
                    return new zza();
                case 2:
                    return zzkzf;
                case 3:
                    return null;
                case 4:
                    return new Builder();
                case 5:
                    zzefe visitor = (zzefe) first;
                    zza other = (zza) second;
                    // A version of 0 counts as unset when merging.
                    this.zzkzc = visitor.zza(this.zzkzc != 0, this.zzkzc, other.zzkzc != 0, other.zzkzc);
                    this.zzkzd = (zzdfr.zza) visitor.zza(this.zzkzd, other.zzkzd);
                    this.zzkze = (zzdgh.zza) visitor.zza(this.zzkze, other.zzkze);
                    return this;
                case 6:
                    zzeel input = (zzeel) first;
                    zzeer registry = (zzeer) second;
                    boolean done = false;
                    // Reads fields until the end tag or a field that cannot be skipped.
                    while (!done) {
                        try {
                            int tag = input.zzcby();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.zzkzc = input.zzcce();
                            } else if (tag != 18) {
                                if (tag == 26) {
                                    zzeew builder = null;
                                    if (this.zzkze != null) {
                                        builder = (zzeew) this.zzkze.zza(zzefd.zzncs, null, null);
                                        builder.zza(this.zzkze);
                                    }
                                    this.zzkze = (zzdgh.zza) input.zza(zzdgh.zza.zzblk(), registry);
                                    if (builder != null) {
                                        builder.zza((zzdgh.zza) this.zzkze);
                                        this.zzkze = (zzdgh.zza) ((zzeev) builder.zzccz());
                                    }
                                } else if (!zza(tag, input)) {
                                    done = true;
                                }
                            } else {
                                zzeew builder = null;
                                if (this.zzkzd != null) {
                                    builder = (zzeew) this.zzkzd.zza(zzefd.zzncs, null, null);
                                    builder.zza(this.zzkzd);
                                }
                                this.zzkzd = (zzdfr.zza) input.zza(zzdfr.zza.zzbjy(), registry);
                                if (builder != null) {
                                    builder.zza((zzdfr.zza) this.zzkzd);
                                    this.zzkzd = (zzdfr.zza) ((zzeev) builder.zzccz());
                                }
                            }
                        } catch (zzefj e) {
                            throw new RuntimeException(e.zze(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new zzefj(e.getMessage()).zze(this));
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    if (zzbaq == null) {
                        synchronized (zza.class) {
                            if (zzbaq == null) {
                                zzbaq = new zzeex(zzkzf);
                            }
                        }
                    }
                    return zzbaq;
                default:
                    throw new UnsupportedOperationException();
            }
            return zzkzf;
        }

        public final void zza(zzeeo output) throws IOException {
            // Zero is the default and is left off the wire.
            if (this.zzkzc != 0) {
                output.zzw(1, this.zzkzc);
            }
            if (this.zzkzd != null) {
                output.zza(2, this.zzkzd == null ? zzdfr.zza.zzbjy() : this.zzkzd);
            }
            if (this.zzkze != null) {
                output.zza(3, this.zzkze == null ? zzdgh.zza.zzblk() : this.zzkze);
            }
            this.zznce.zza(output);
        }

        public final zzdfr.zza zzbjo() {
            return this.zzkzd == null ? zzdfr.zza.zzbjy() : this.zzkzd;
        }

        public final zzdgh.zza zzbjp() {
            return this.zzkze == null ? zzdgh.zza.zzblk() : this.zzkze;
        }

        /**
         * Example: version 5 alone gives zzeeo.zzy(1, 5) bytes plus the size of any unknown
         * fields. The result is cached in zzncf.
         */
        public final int zzhi() {
            int cached = this.zzncf;
            if (cached != -1) {
                return cached;
            }
            int size = 0;
            if (this.zzkzc != 0) {
                size = 0 + zzeeo.zzy(1, this.zzkzc);
            }
            if (this.zzkzd != null) {
                size += zzeeo.zzb(2, this.zzkzd == null ? zzdfr.zza.zzbjy() : this.zzkzd);
            }
            if (this.zzkze != null) {
                size += zzeeo.zzb(3, this.zzkze == null ? zzdgh.zza.zzblk() : this.zzkze);
            }
            int total = size + this.zznce.zzhi();
            this.zzncf = total;
            return total;
        }

        public static final class Builder extends zzeew<zza, Builder> implements zzefs {
            private Builder() {
                super(zza.zzkzf);
            }

            /**
             * Every setter calls zzccy() before changing the instance in zznch.
             */
            public final Builder zzez(int version) {
                zzccy();
                ((zza) this.zznch).setVersion(version);
                return this;
            }

            /**
             * Passes null through to zza, which throws NullPointerException.
             */
            public final Builder zzb(zzdfr.zza value) {
                zzccy();
                ((zza) this.zznch).zza(value);
                return this;
            }

            public final Builder zzb(zzdgh.zza value) {
                zzccy();
                ((zza) this.zznch).zza(value);
                return this;
            }
        }

        static {
            zza instance = new zza();
            zzkzf = instance;
            ((zzeev) instance).zza(zzefd.zzncq, null, null);
            ((zzeev) instance).zznce.zzbht();
        }
    }
}
